/*
 * Has no parameters: read only consumes the size and skips whatever the record holds past its
 * 8-byte header.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SAVEDC: saves the state.
 */
public final class SaveDcRecord extends Record {

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        // For the usual 8-byte record the limit is zero, so skipRemaining reads nothing.
        in.setLimit(size - 8);
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.resetState();
    }
}
