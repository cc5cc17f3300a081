/*
 * Reads y first and then x, the order the record holds them, and on draw passes them as x, y to
 * the renderer's setViewportOrg. Swapping the reads would exchange the coordinates.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_OFFSETVIEWPORTORG (0x0211): moves the viewport origin.
 */
public final class Record529 implements MetaRecord {

    private int x;
    private int y;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        y = in.readShort();
        x = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.setViewportOrg(x, y);
    }
}
