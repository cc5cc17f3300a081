/*
 * Reads four int edges in left, top, right, bottom order, and draw passes them to
 * canvas.offsetClipRect.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR type binary data의 rectangle2 type data를 읽어오는 class입니다.
 *
 */
public class Rectangle2 extends EmrRecord {
    
    int left, top, right, bottom;

    public void draw(GdiRenderer canvas) {
        canvas.offsetClipRect( left, top, right, bottom );
    }

    /**
     * 해당 type의 record를 읽는다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );

        left = reader.readInt();
        top = reader.readInt();
        right = reader.readInt();
        bottom = reader.readInt();

        reader.align();
    }
}
