/*
 * Decodes a WMF record holding one 16-bit mix-mode value, and passes it to the renderer when the
 * record is played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SETROP2 (0x0104): the foreground mix mode (R2_COPYPEN 13, R2_XORPEN 7, ...).
 */
public final class Record260 implements MetaRecord {

    private int rop;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        // readShort gives the single 16-bit word; the mode is kept as read, with no range check.
        rop = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.selectDC(rop);
    }
}
