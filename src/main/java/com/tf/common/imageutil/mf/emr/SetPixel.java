/*
 * Reads a 16-bit point and a Bitmap2 color, and draw passes both to canvas.fillPoint.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.Bitmap2;
import com.tf.common.imageutil.mf.data.Point2;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR type binary data의 setPixel type data를 읽어오는 class입니다.
 *
 */
public final class SetPixel extends EmrRecord {
    
    Point2 point;
    Bitmap2 color;
    
    /**
     * 해당 record를 그림
     */
    public final void draw(GdiRenderer canvas) {
        canvas.fillPoint(point, color);
    }

    /**
     * 해당 type의 record를 읽는다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );
        point = reader.readPoint16();
        color = reader.readBitmap2();
        
        reader.align();
    }
}
