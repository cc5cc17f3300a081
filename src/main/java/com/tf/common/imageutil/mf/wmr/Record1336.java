/*
 * Decodes a WMF record holding several polygons: a polygon count, then a point count for each
 * polygon, then all the points in one run. draw passes the flat point array together with the
 * counts, so the renderer can split it back into polygons.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.metafile.DrawingRecord;
import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * META_POLYPOLYGON (0x0538): several polygons filled as one shape with the fill mode.
 */
public final class Record1336 implements DrawingRecord {

    private int[] counts;
    private PointF2[] points;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        int polygons = in.readShort();
        if (polygons < 0) {
            throw new IOException("Invalid polygon count: " + polygons);
        }
        counts = new int[polygons];
        // total sizes the point array; counts of 4 and 3 give 7 points, the first 4 for polygon 0
        // and the next 3 for polygon 1.
        int total = 0;
        for (int i = 0; i < polygons; i++) {
            counts[i] = in.readShort();
            total += counts[i];
        }
        if (total < 0) {
            throw new IOException("Invalid point count: " + total);
        }
        points = new PointF2[total];
        for (int i = 0; i < total; i++) {
            points[i] = in.readShortPoint();
        }
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.drawPolyPolygon(points, counts, counts.length);
    }
}
