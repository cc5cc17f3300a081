/*
 * Decodes an EMF record carrying one 32-bit set of text alignment flags, and passes them to the
 * renderer when the record is played.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SETTEXTALIGN: the text alignment flags.
 */
public final class SetTextAlignRecord extends Record {

    int align;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // The flags are kept exactly as read; any combining or masking of them is left to the
        // renderer.
        align = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setTextAlignment(align);
    }
}
