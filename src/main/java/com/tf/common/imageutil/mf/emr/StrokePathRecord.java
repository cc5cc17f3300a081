/*
 * Decodes an EMF record carrying a bounding rectangle and, when the record is played, has the
 * renderer stroke its current path group.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_STROKEPATH: outlines the path with the pen.
 */
public final class StrokePathRecord extends Record implements DrawingRecord {

    Rect2 bounds;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // The bounds take 16 bytes, left, top, right and bottom as 32-bit values, which fills the
        // body of a standard 24-byte record.
        bounds = in.readBounds();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.strokePathGroup();
    }
}
