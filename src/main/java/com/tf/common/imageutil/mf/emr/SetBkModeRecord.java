/*
 * Reads the background mode word and passes it as read to the renderer. Nothing here limits it to
 * the two values in the class comment.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SETBKMODE: TRANSPARENT 1 or OPAQUE 2.
 */
public final class SetBkModeRecord extends Record {

    int mode;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // The mode is a 32-bit int; any bytes after it are skipped.
        mode = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setRopMode(mode);
    }
}
