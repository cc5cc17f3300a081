/*
 * Reads one short mode and, when drawn, passes it unchanged to the renderer's setTextAlign. Values
 * other than 1 and 2 are not rejected here; they go through as read.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SETPOLYFILLMODE (0x0106): ALTERNATE 1 or WINDING 2.
 */
public final class SetPolyFillModeRecord implements MetaRecord {

    private int mode;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        mode = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setTextAlign(mode);
    }
}
