/*
 * Decodes an EMF record carrying one 32-bit mix-mode value, which draw passes on to the renderer.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SETROP2: the foreground mix mode.
 */
public final class SetRop2Record extends Record {

    int rop;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // The body length is the record size less its 8-byte type-and-size header; trailing bytes
        // are skipped so that the next record starts at its own header.
        in.setLimit(size - 8);
        rop = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.selectDC(rop);
    }
}
