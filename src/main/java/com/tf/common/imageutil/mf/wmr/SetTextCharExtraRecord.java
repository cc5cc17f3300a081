/*
 * Reads one short and, when drawn, passes it unchanged to the renderer's setTextCharExtra. A
 * negative value is passed through as read, and calling draw before read passes 0.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_SETTEXTCHAREXTRA (0x0108): extra space between characters.
 */
public final class SetTextCharExtraRecord implements MetaRecord {

    private int extra;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        extra = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setTextCharExtra(extra);
    }
}
