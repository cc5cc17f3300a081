/*
 * Reads one short mode and, when drawn, passes it unchanged to the renderer's setStretchMode. No
 * validation happens here, so any stored value reaches the renderer.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SETSTRETCHBLTMODE (0x0107).
 */
public final class SetStretchBltModeRecord implements MetaRecord {

    private int mode;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        mode = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setStretchMode(mode);
    }
}
