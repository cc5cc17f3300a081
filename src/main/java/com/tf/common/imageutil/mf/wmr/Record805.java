/*
 * Reads a point count, rejects negative counts, then reads that many points with readShortPoint.
 * draw passes the array and its length to drawPolyPoints.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_POLYLINE (0x0325): connected lines through the points.
 */
public final class Record805 implements DrawingRecord {

    private PointF2[] points;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        int count = in.readShort();
        // A negative count such as -1 throws IOException here rather than failing at the array
        // allocation. A count of 0 gives an empty array, and draw then passes length 0.
        if (count < 0) {
            throw new IOException("Invalid point count: " + count);
        }
        points = new PointF2[count];
        for (int i = 0; i < count; i++) {
            points[i] = in.readShortPoint();
        }
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawPolyPoints(points, points.length);
    }
}
