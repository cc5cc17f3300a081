/*
 * Reads a Dim, and draw passes its width and height, cast to int, to canvas.moveWindow.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR type binary data의 setWindowExt type data를 읽어오는 class입니다.
 *
 */
public class SetWindowExt extends EmrRecord {
    
    public Dim size2;
    
    public void draw(GdiRenderer canvas) {
        // read must run before draw, since size2 is only set there.
        Dim size2 = this.size2;
        canvas.moveWindow( (int)size2.width, (int)size2.height );
    }

    /**
     * 해당 type의 record를 읽는다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );
        size2 = reader.readDim();
    }
}
