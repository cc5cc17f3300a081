/*
 * Reads a single int mode, and draw passes it unchanged to canvas.setStrokeWidth.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR type binary data의 setStretchMode type data를 읽어오는 class입니다.
 *
 */
public final class SetStretchMode extends EmrRecord {
    
    int mode;

    /**
     * 해당 record를 그림
     */
    public final void draw(GdiRenderer canvas) {
        canvas.setStrokeWidth( mode );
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
