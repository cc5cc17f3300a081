/*
 * Reads only the 4-byte data length of a comment record. The payload of any length is then
 * discarded by skipRemaining, so comment contents never reach parsing or drawing.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_GDICOMMENT: application data (EMF+ records among them), not drawn here.
 */
public final class GdiCommentRecord extends Record {

    int length;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // The payload that follows this length is consumed by the skip below, not read.
        length = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // comments draw nothing
    }
}
