/*
 * Reads a raster operation, the colour usage and the source and destination rectangles, then the
 * bitmap through the injected DibImageDecoder. draw passes the destination rectangle, the source
 * rectangle, the decoder and the raster operation to drawImageRop.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_STRETCHDIB (0x0F43): a device-independent bitmap (with its colour usage) stretched into a rectangle.
 */
public final class Record3907 implements DrawingRecord {

    private int rop;
    private int xSrc;
    private int ySrc;
    private int srcWidth;
    private int srcHeight;
    private int xDest;
    private int yDest;
    private int destWidth;
    private int destHeight;
    private int usage;

    private final DibImageDecoder dib;
    /** The record's size in words, as the reader gives it. */
    private final int size;

    public Record3907(DibImageDecoder decoder, int size) {
        this.dib = decoder;
        this.size = size;
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // The record stores the values in reverse of the parameter order: rop as an int first,
        // then usage, then each rectangle's height, width, y and x, with the source before the
        // destination. Reordering these reads would swap coordinates.
        rop = in.readInt();
        usage = in.readShort();
        srcHeight = in.readShort();
        srcWidth = in.readShort();
        ySrc = in.readShort();
        xSrc = in.readShort();
        destHeight = in.readShort();
        destWidth = in.readShort();
        yDest = in.readShort();
        xDest = in.readShort();
        // The bitmap comes after the ten fixed values, so it must be read last.
        dib.readImage(in);
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // Arguments go out as destination x, y, width and height, then source x, y, width and
        // height, the opposite of the read order.
        renderer.drawImageRop(xDest, yDest, destWidth, destHeight, xSrc, ySrc, srcWidth, srcHeight, dib, rop);
    }
}
