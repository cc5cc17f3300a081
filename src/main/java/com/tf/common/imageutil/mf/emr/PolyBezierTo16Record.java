/*
 * Reads 16-bit points for Bezier curves that continue from the renderer's current position, so
 * points[0] is the first control point rather than a start point. The count is checked against the
 * record size before allocation, so a wrong count fails with an IOException instead of reading
 * past the record.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_POLYBEZIERTO16: Bezier curves from the current position.
 */
public final class PolyBezierTo16Record extends Record implements DrawingRecord {

    Rect2 bounds;
    PointF2[] points;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        bounds = in.readBounds();
        int count = in.readInt();
        // 28 fixed bytes (header 8, bounds 16, count 4), then 4 bytes per 16-bit point. A 52-byte
        // record allows 6 points: 6 × 4 = 24 ≤ 24. The long casts prevent int overflow, and
        // negative counts are rejected.
        if (count < 0 || (long) count * 4 > (long) size - 28) {
            throw new IOException("Invalid point count: " + count);
        }
        points = new PointF2[count];
        for (int i = 0; i < count; i++) {
            points[i] = in.readShortPoint();
        }
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // Sends every point read, and the renderer starts the curves at its current position.
        renderer.drawPolyBezierTo(points, points.length);
    }
}
