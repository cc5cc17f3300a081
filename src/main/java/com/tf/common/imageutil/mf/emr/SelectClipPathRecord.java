/*
 * Reads the single mode word that says how the current path combines with the clip, using the
 * values given in the class comment.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SELECTCLIPPATH: makes the current path the clip (RGN_AND 1 ... RGN_COPY 5).
 */
public final class SelectClipPathRecord extends Record {

    int mode;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // Only one int follows the header; any extra bytes that the size allows are skipped.
        mode = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.selectObject(mode);
    }
}
