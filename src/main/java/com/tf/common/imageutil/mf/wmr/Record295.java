/*
 * Reads one value with readShort into saved and, when drawn, passes it unchanged to the renderer's
 * restoreState, sign included. read must run before draw, or saved is still 0.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_RESTOREDC (0x0127): restores a saved state (negative: relative to the current one).
 */
public final class Record295 implements MetaRecord {

    private int saved;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        saved = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.restoreState(saved);
    }
}
