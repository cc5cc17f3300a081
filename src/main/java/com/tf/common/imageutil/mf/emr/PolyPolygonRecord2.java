/*
 * Decodes a record holding several point groups with 16-bit coordinates, parsed exactly like
 * PolyPolygon16Record. draw renders each group as an open polyline rather than a filled polygon,
 * with the per-group point counts telling the renderer where one group ends.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;
import java.io.IOException;

public class PolyPolygonRecord2 extends Record{
    
    int polygonCount; 
    int pointCount; 
    int[] pointsPerPolygon; 
    PointF2[] points;
    
    Rect2 bounds; 

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 0x08);
        bounds = in.readBounds(); 
        polygonCount = in.readInt(); 
        pointCount = in.readInt(); 
        // Counts are checked against the record body in long arithmetic before allocation. For
        // example, size 24 leaves 16 bytes, so 1 group with 3 points (4 + 12) passes, while 4
        // points (20) throws an IOException.
        if (polygonCount < 0 || pointCount < 0
                || (long) polygonCount * 4 + (long) pointCount * 4 > (long) size - 0x08) {
            throw new IOException("Invalid polygon or point count");
        }
        pointsPerPolygon = new int[polygonCount];
        for(int i=0; i<polygonCount; i++){
            pointsPerPolygon[i] = in.readInt(); 
        }
        points = new PointF2[pointCount];
        for(int i=0; i<pointCount; i++){
            points[i] = in.readShortPoint();
        }
        in.skipRemaining();
    }
    
    @Override
    public void draw(GdiRecordRenderer r) {
        r.drawPolyPolyline(points, pointsPerPolygon, polygonCount);
    }
}
