/*
 * Decodes a record holding several polygons with 16-bit point coordinates and draws them filled.
 * read takes the bounds, the polygon and point counts, one point count per polygon and then the
 * flat point list. draw hands the points and the per-polygon counts to the renderer.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;
import java.io.IOException;

public class PolyPolygon16Record extends Record{
    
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
        // Rejects negative counts and any counts whose 4 bytes per entry exceed the record body.
        // The check is done in long so large counts cannot wrap. For example, size 40 leaves 32
        // bytes: 2 polygons and 6 points (8 + 24) pass, while 7 points (36) throw before any array
        // is allocated.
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
        r.drawPolyPolygon(points, pointsPerPolygon, polygonCount);
    }
}
