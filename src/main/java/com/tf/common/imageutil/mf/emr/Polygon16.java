/*
 * Reads bounds, a point count and that many 16-bit points, and draw passes the points and count to
 * canvas.drawPolygon.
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
 * EMR type binary data의 Polygon16 type data를 읽어오는 class입니다.
 *
 */
public class Polygon16 extends EmrRecord {
    
    int count;
    Point2[] points;
    Rect2 bounds;
    
    /**
     * 해당 record를 그림
     */
    public void draw(GdiRenderer canvas) {
        canvas.drawPolygon( points, count );
    }

    /**
     * 해당 type의 record를 읽는다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );
        bounds = reader.readRect2();
        count = reader.readInt();
        // A negative count throws IOException with the text Invalid point count: and the number;
        // zero yields an empty array.
        if( count < 0 ) {
            throw new IOException("Invalid point count: " + count);
        }
        List<Point2> list = new ArrayList<Point2>();
        for( int i = 0; i < count; i++ ) {
            // 16-bit points, unlike Polyline.
            list.add( reader.readPoint16() );
        }
        points = list.toArray( new Point2[list.size()] );
        
        reader.align();
    }
}
