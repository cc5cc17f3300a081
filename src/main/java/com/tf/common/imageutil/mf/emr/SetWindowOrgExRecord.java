/*
 * Decodes an EMF record holding an x and a y coordinate, and hands the pair to the renderer when
 * the record is played.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SETWINDOWORGEX: the window origin.
 */
public final class SetWindowOrgExRecord extends Record {

    int x;
    int y;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // For a 16-byte record the limit is 8 bytes, which holds just x and y.
        in.setLimit(size - 8);
        x = in.readInt();
        y = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.moveTo(x, y);
    }
}
