/*
 * Reads one int, and draw passes it to canvas.restoreState.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR type binary data의 setIntValue type data를 읽어오는 class입니다.
 *
 */
public final class SetIntValue extends EmrRecord {
    
    int value;
    
    /**
     * 해당 record를 그림
     */
    public final void draw(GdiRenderer canvas) {
        canvas.restoreState(value);
    }

    /**
     * 해당 type의 record를 읽는다.
     */
    public final void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        reader.skip( size - 8 );
        value = reader.readInt();
    }
}
