/*
 * Reads y and then x, the order the record stores them, and on draw wraps them in a new PointF2
 * for lineToPoint. Each draw builds a fresh point, so repeated draws share no point object.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_LINETO (0x0213): a line from the current position.
 */
public final class Record531 implements DrawingRecord {

    private int x;
    private int y;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        y = in.readShort();
        x = in.readShort();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.lineToPoint(new PointF2(x, y));
    }
}
