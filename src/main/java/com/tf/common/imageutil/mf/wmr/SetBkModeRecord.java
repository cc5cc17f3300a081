/*
 * Reads one short mode and, when drawn, passes it unchanged to the renderer's setRopMode. Values
 * other than 1 and 2 are not checked here, so whatever the stream holds reaches the renderer.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SETBKMODE (0x0102): the background mode (TRANSPARENT 1, OPAQUE 2).
 */
public final class SetBkModeRecord implements MetaRecord {

    private int mode;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        mode = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setRopMode(mode);
    }
}
