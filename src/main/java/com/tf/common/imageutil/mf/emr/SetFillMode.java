/*
 * Reads a single int mode, and draw passes it to canvas.setPolyFillMode.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR type binary data의 setFillMode type data를 읽어오는 class입니다.
 *
 */
public class SetFillMode extends EmrRecord {
    
    int mode;
    
    public void draw(GdiRenderer canvas) {
        canvas.setPolyFillMode( mode );
    }

    /**
     * 해당 type의 record를 읽는다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );
        mode = reader.readInt();
    }
}
