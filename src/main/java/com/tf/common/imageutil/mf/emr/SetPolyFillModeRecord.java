/*
 * Decodes an EMF record whose body is one 32-bit mode value, and hands that value to the renderer
 * when the record is played.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SETPOLYFILLMODE: ALTERNATE 1 or WINDING 2.
 */
public final class SetPolyFillModeRecord extends Record {

    int mode;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // A 12-byte record leaves exactly 4 body bytes, which hold the mode; skipRemaining drops
        // anything beyond them.
        in.setLimit(size - 8);
        mode = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setTextAlign(mode);
    }
}
