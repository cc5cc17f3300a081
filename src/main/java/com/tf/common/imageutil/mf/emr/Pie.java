/*
 * Reads a float bounding rectangle and start and end points, and draw hands them to
 * canvas.drawCurveSimple.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.FloatRect;
import com.tf.common.imageutil.mf.data.Point2;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR type binary data의 pie type data를 읽어오는 class입니다.
 *
 */
public class Pie extends EmrRecord {
    
    Point2 start, end;
    FloatRect bounds;
    
    public void draw(GdiRenderer canvas) {
        canvas.drawCurveSimple( bounds, start, end );
    }

    /**
     * 해당 type의 record를 읽는다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );
        // Read order is the rectangle, then the start point, then the end point; both points are
        // in 16-bit form.
        bounds = reader.readFloatRect();
        start = reader.readPoint16();
        end = reader.readPoint16();
        reader.align();
    }
}
