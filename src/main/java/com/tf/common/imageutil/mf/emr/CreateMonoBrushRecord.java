/*
 * Same layout and flow as the DIB pattern brush record: slot index, usage, bitmap offsets and
 * sizes, then the bitmap read through the decoder it was built with. Only draw differs, passing
 * the slot and decoder to renderer.selectFont.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.DibImageDecoder;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_CREATEMONOBRUSH: a two-colour pattern brush (text and background colours) into a table slot.
 */
public final class CreateMonoBrushRecord extends Record {

    int index;
    int usage;
    int offBmi;
    int cbBmi;
    int offBits;
    int cbBits;
    boolean hasBitmap;

    private final DibImageDecoder dib;

    public CreateMonoBrushRecord(DibImageDecoder decoder) {
        this.dib = decoder;
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        index = in.readInt();
        usage = in.readInt();
        offBmi = in.readInt();
        cbBmi = in.readInt();
        offBits = in.readInt();
        cbBits = in.readInt();
        // Both sizes must be nonzero; a record with cbBmi 40 but cbBits 0, for example, reads no
        // bitmap.
        if (cbBmi != 0 && cbBits != 0) {
            // the bitmap's info and bits follow the fixed fields
            dib.setParameters(offBmi, cbBmi, offBits, cbBits, 0, false);
            dib.readImage(in);
            hasBitmap = true;
        }
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        if (hasBitmap) {
            // Without a bitmap the renderer is not called for this slot at all.
            renderer.selectFont(index, dib);
        }
    }
}
