/*
 * Reads an arc record's mode and its start and sweep angles, and draw passes them with the bounds
 * position to canvas.drawArc.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.Frame;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR type binary data의 arc type data를 읽어오는 class입니다.
 *
 */
public final class Arc extends EmrRecord {
    
    private Frame bounds;
    private int mode;
    private float startAngle;
    private float sweepAngle;
    
    /**
     * 해당 record를 그림
     */
    public final void draw(GdiRenderer canvas) {
        canvas.drawArc(bounds.x, bounds.y, mode, startAngle, sweepAngle);
    }

    /**
     * 해당 type의 record를 읽는다.
     */
    final public void read(MetaInputStream reader) throws IOException {
        super.read( reader );
        // The reader is given size minus 8, then skipPadding is called before the fields are read;
        // with a size of 28 the skip argument is 20.
        reader.skip( size - 8 );
        reader.skipPadding();

        mode = reader.readInt();
        // The two angles are read as floats after the int mode, start first and sweep second.
        startAngle = reader.readFloat(); sweepAngle = reader.readFloat();
        
        reader.align();
    }
}
