/*
 * Reads one value with readShort and passes it unchanged to setTextAlignment when drawn. Combined
 * flags are not split here, so 24 together with 2 arrives as the single value 26.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SETTEXTALIGN (0x012E): the text alignment flags (TA_UPDATECP 1, TA_RIGHT 2, TA_CENTER 6, TA_BOTTOM 8, TA_BASELINE 24).
 */
public final class Record302 implements MetaRecord {

    private int align;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        align = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setTextAlignment(align);
    }
}
