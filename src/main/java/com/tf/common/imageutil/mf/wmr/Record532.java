/*
 * Reads y and then x, as the record stores them, and on draw wraps them in a new PointF2 passed to
 * moveToPoint. A fresh point per draw means no point object is shared between calls.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.metafile.MetaRecord;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_MOVETO (0x0214): sets the current position.
 */
public final class Record532 implements MetaRecord {

    private int x;
    private int y;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        y = in.readShort();
        x = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.moveToPoint(new PointF2(x, y));
    }
}
