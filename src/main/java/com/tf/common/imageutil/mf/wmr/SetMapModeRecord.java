/*
 * Reads one short mode and, when drawn, passes it unchanged to the renderer's setBackMode. No
 * range check for 1 to 8 happens here, so any stored value reaches the renderer.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SETMAPMODE (0x0103): the mapping mode (MM_TEXT 1 ... MM_ANISOTROPIC 8).
 */
public final class SetMapModeRecord implements MetaRecord {

    private int mode;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        mode = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setBackMode(mode);
    }
}
