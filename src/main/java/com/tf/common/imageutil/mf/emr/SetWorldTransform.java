/*
 * Reads an XForm, and draw passes it to canvas.setWorldTransform; toString prints the matrix for
 * debugging.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.XForm;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR type binary data의 setWorldTransform type data를 읽어오는 class입니다.
 *
 */
public final class SetWorldTransform extends EmrRecord {
    
    XForm xform;
    
    /**
     * 해당 record를 그림
     */
    public final void draw(GdiRenderer canvas) {
        canvas.setWorldTransform(xform);
    }

    /**
     * 해당 type의 record를 읽는다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );
        // Consumes exactly the six floats that XForm reads, then calls align.
        xform = new XForm( reader );
        
        reader.align();
    }

    /**
     * record의 정보를 출력합니다. Debug 용도
     */
    public final String toString() {
        // Needs read to have run, since xform is null before that.
        return "[" + getClass().getName() + "]\tED X : " + xform.dx + "ED Y : " + xform.dy + "\n" + 
               "\t\tEM 11: " + xform.m11 + "ED 12: " + xform.m12 + "ED 21: " + xform.m21 + "ED 22: " + xform.m22;
    }
}
