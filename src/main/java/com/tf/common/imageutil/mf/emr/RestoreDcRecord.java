/*
 * Reads one signed int naming a saved state and passes it unchanged to the renderer, which
 * resolves whether the index is absolute or relative.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_RESTOREDC: restores a saved state (negative: relative).
 */
public final class RestoreDcRecord extends Record {

    int saved;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // Negative values are kept as read; nothing here checks the sign.
        saved = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.restoreState(saved);
    }
}
