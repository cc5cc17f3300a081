/*
 * Reads several polylines: the per-line point counts, then all their 32-bit points in one flat
 * array. Both counts are validated against the record size before anything is allocated. When
 * drawn, the renderer receives the points, the counts and the number of lines, and uses the counts
 * to divide the flat array into separate lines.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_POLYPOLYLINE: several polylines.
 */
public final class PolyPolylineRecord extends Record implements DrawingRecord {

    Rect2 bounds;
    int[] counts;
    PointF2[] points;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        bounds = in.readBounds();
        int polygons = in.readInt();
        int total = in.readInt();
        // 32 fixed bytes (8 header, 16 bounds, 4 line count, 4 point total), then 4 bytes per
        // count and 8 per point. 2 lines with 5 points need 8 + 40 = 48 bytes, so a size of at
        // least 80. The long casts avoid overflow, and negatives are refused.
        if (polygons < 0 || total < 0 || (long) polygons * 4 + (long) total * 8 > (long) size - 32) {
            throw new IOException("Invalid polygon or point count");
        }
        counts = new int[polygons];
        // The counts must be read before the points because the record stores them first.
        for (int i = 0; i < polygons; i++) {
            counts[i] = in.readInt();
        }
        points = new PointF2[total];
        for (int i = 0; i < total; i++) {
            points[i] = in.readPoint();
        }
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // The number of polylines passed is counts.length.
        renderer.drawPolyPolyline(points, counts, counts.length);
    }
}
