/*
 * Reads a 16-bit point, and draw passes its coordinates, cast to int, to canvas.setOrigin.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.Point2;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR type binary data의 setWindowOrg type data를 읽어오는 class입니다.
 *
 */
public class SetWindowOrg extends EmrRecord {
    
    Point2 point;
    
    public void draw(GdiRenderer canvas) {
        // read must run first, since point is only assigned there.
        Point2 point = this.point;
        canvas.setOrigin( (int)point.x, (int)point.y );
    }

    /**
     * 해당 type의 record를 읽는다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );
        point = reader.readPoint16();
    }
}
