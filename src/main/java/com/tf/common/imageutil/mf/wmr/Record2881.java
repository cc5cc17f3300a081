/*
 * Decodes a WMF record that stretches a device-independent bitmap into a rectangle. The fixed
 * fields come first; then, when bytes remain, the bitmap is read by the decoder supplied to the
 * constructor. draw passes both rectangles, the decoder or null, and the raster operation on to
 * the renderer.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_DIBSTRETCHBLT (0x0B41): a device-independent bitmap stretched into a rectangle.
 */
public final class Record2881 implements DrawingRecord {

    private int rop;
    private int xSrc;
    private int ySrc;
    private int srcWidth;
    private int srcHeight;
    private int xDest;
    private int yDest;
    private int destWidth;
    private int destHeight;

    private final DibImageDecoder dib;
    private boolean hasBitmap;

    public Record2881(DibImageDecoder decoder) {
        this.dib = decoder;
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // The file stores the parameters in reverse, so the raster operation is first and the
        // destination x is last; the source fields come before the destination ones.
        rop = in.readInt();
        srcHeight = in.readShort();
        srcWidth = in.readShort();
        ySrc = in.readShort();
        xSrc = in.readShort();
        destHeight = in.readShort();
        destWidth = in.readShort();
        yDest = in.readShort();
        xDest = in.readShort();
        // the form without a bitmap (the record is 10 words) paints with the brush only
        hasBitmap = in.remaining > 0;
        if (hasBitmap) {
            dib.readImage(in);
        }
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // hasBitmap decides between the decoder and null, so read must set it before draw runs.
        renderer.drawImage(xDest, yDest, destWidth, destHeight, xSrc, ySrc, srcWidth, srcHeight,
                hasBitmap ? dib : null, rop);
    }
}
