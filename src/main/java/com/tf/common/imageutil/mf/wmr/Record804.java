/*
 * Reads a point count, rejects negative counts, then reads that many points with readShortPoint.
 * draw sends all the points to drawPolyPolygon as a single polygon.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_POLYGON (0x0324): a closed, filled polygon.
 */
public final class Record804 implements DrawingRecord {

    private PointF2[] points;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        int count = in.readShort();
        // A count such as -3 throws IOException before any allocation, instead of a
        // NegativeArraySizeException; 0 yields an empty array.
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
        // Five points give the counts array {5} and a polygon count of 1, so the whole array forms
        // one ring.
        renderer.drawPolyPolygon(points, new int[] {points.length}, 1);
    }
}
