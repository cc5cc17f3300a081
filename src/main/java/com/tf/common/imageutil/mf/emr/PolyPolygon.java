/*
 * Reads bounds and two counts, then a list of ints and a list of points in 32-bit form. draw
 * passes the points, the int array and totalPoints to canvas.drawPolyPolygon.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.Point2;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * EMR type binary data의 PolyPolygon type data를 읽어오는 class입니다.
 *
 */
public class PolyPolygon extends EmrRecord {
    
    int totalPoints;
    int polygonCount;
    int[] counts;
    Point2[] points;
    Rect2 bounds;
    
    /**
     * 해당 record를 그림
     */
    public void draw(GdiRenderer canvas) {
        canvas.drawPolyPolygon( points, counts, totalPoints );
    }

    /**
     * 해당 type의 record를 읽는다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );
        bounds = reader.readRect2();
        totalPoints = reader.readInt();
        polygonCount = reader.readInt();
        // Negative counts abort the record before any list is filled; totalPoints -1 with
        // polygonCount 3 throws IOException with the text Invalid count: -1, 3.
        if( totalPoints < 0 || polygonCount < 0 ) {
            throw new IOException("Invalid count: " + totalPoints + ", " + polygonCount);
        }
        List<Integer> countList = new ArrayList<Integer>();
        // Reads totalPoints ints, so counts.length always equals totalPoints; zero leaves an empty
        // array.
        for( int i = 0; i < totalPoints; i++ ) {
            countList.add( reader.readInt() );
        }
        counts = new int[countList.size()];
        for( int i = 0; i < counts.length; i++ ) {
            counts[i] = countList.get(i);
        }
        
        List<Point2> list = new ArrayList<Point2>();
        for( int i = 0; i < polygonCount; i++ ) {
            // Reads polygonCount points with readPoint, the 32-bit reader, unlike PolyPolygon16.
            list.add( reader.readPoint() );
        }
        points = list.toArray( new Point2[list.size()] );
        
        reader.align();
    }
}
