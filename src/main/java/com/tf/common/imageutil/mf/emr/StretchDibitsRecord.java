/*
 * Decodes an EMF record that places a bitmap. It reads the fixed fields, has the decoder given to
 * the constructor read the bitmap when both its header and its bits are present, and on draw
 * passes the source and destination rectangles, the decoder and the raster operation to the
 * renderer. The decoder holds the image between read and draw. Without a bitmap, draw does
 * nothing.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_STRETCHDIBITS: a device-independent bitmap stretched into a rectangle.
 */
public final class StretchDibitsRecord extends Record implements DrawingRecord {

    /**
     * These fields are read in file order after the bounds; per the EMF format, offBmi and offBits
     * are offsets measured from the start of the record.
     */
    Rect2 bounds;
    int xDest;
    int yDest;
    int xSrc;
    int ySrc;
    int cxSrc;
    int cySrc;
    int offBmi;
    int cbBmi;
    int offBits;
    int cbBits;
    int usage;
    int rop;
    int cxDest;
    int cyDest;
    boolean hasBitmap;

    private final DibImageDecoder dib;

    public StretchDibitsRecord(DibImageDecoder decoder) {
        this.dib = decoder;
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        bounds = in.readBounds();
        xDest = in.readInt();
        yDest = in.readInt();
        xSrc = in.readInt();
        ySrc = in.readInt();
        cxSrc = in.readInt();
        cySrc = in.readInt();
        offBmi = in.readInt();
        cbBmi = in.readInt();
        offBits = in.readInt();
        cbBits = in.readInt();
        usage = in.readInt();
        rop = in.readInt();
        cxDest = in.readInt();
        cyDest = in.readInt();
        // Both sizes must be nonzero; a record with an empty header or empty bits leaves hasBitmap
        // false, so draw paints nothing for it.
        if (cbBmi != 0 && cbBits != 0) {
            // the bitmap's info and bits follow the fixed fields
            dib.setParameters(offBmi, cbBmi, offBits, cbBits, rop, false);
            dib.readImage(in);
            hasBitmap = true;
        }
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        if (hasBitmap) {
            renderer.drawImage(xDest, yDest, cxDest, cyDest, xSrc, ySrc, cxSrc, cySrc, dib, rop);
        }
    }
}
