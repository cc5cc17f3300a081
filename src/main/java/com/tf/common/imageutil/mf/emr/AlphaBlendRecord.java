/*
 * Reads one EMR_ALPHABLEND record into fields and replays it as an image draw. read takes the
 * fixed fields in stream order, then, only when both the bitmap-info and bits sizes are nonzero,
 * gives the offsets and sizes to the decoder passed in and has it read the bitmap from the same
 * stream. draw relies on read having run first and draws nothing when no bitmap was found.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Color2;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.data.XForm;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_ALPHABLEND: a bitmap with alpha drawn over the rectangle (source over destination).
 */
public final class AlphaBlendRecord extends Record implements DrawingRecord {

    Rect2 bounds;
    int xDest;
    int yDest;
    int cxDest;
    int cyDest;
    int blend;
    int xSrc;
    int ySrc;
    XForm xformSrc;
    Color2 bkColor;
    int usage;
    int offBmi;
    int cbBmi;
    int offBits;
    int cbBits;
    int cxSrc;
    int cySrc;
    boolean hasBitmap;

    private final DibImageDecoder dib;

    public AlphaBlendRecord(DibImageDecoder decoder) {
        this.dib = decoder;
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // size includes the 8 bytes of type and size that super.read has taken, so the limit
        // covers exactly the rest of the record.
        in.setLimit(size - 8);
        bounds = in.readBounds();
        xDest = in.readInt();
        yDest = in.readInt();
        cxDest = in.readInt();
        cyDest = in.readInt();
        blend = in.readInt();
        xSrc = in.readInt();
        ySrc = in.readInt();
        xformSrc = new XForm(in);
        bkColor = in.readColorRef();
        usage = in.readInt();
        offBmi = in.readInt();
        cbBmi = in.readInt();
        offBits = in.readInt();
        cbBits = in.readInt();
        cxSrc = in.readInt();
        cySrc = in.readInt();
        // A record with either size 0, for example cbBits 0, leaves hasBitmap false.
        if (cbBmi != 0 && cbBits != 0) {
            // the bitmap's info and bits follow the fixed fields
            dib.setParameters(offBmi, cbBmi, offBits, cbBits, 0x00CC0020, false);
            dib.readImage(in);
            hasBitmap = true;
        }
        // Drops any bytes the fields and bitmap did not use, so the next record is read from its
        // own start.
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        if (hasBitmap) {
            // the renderer takes a raster operation: SRCCOPY draws the bitmap over what is there
            renderer.drawImage(xDest, yDest, cxDest, cyDest, xSrc, ySrc, cxSrc, cySrc, dib, 0x00CC0020);
        }
    }
}
