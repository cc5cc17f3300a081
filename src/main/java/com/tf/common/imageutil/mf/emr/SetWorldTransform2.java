/*
 * Reads one point from the record body through readPoint and, on draw, hands it to the renderer's
 * setPosition.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.Point2;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public class SetWorldTransform2 extends EmrRecord {
    Point2 matrix;

    @Override
    public void draw(GdiRenderer context) {
        context.setPosition(matrix);
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(this.size - 8);
        // The point is the record's only field, and the limit set above bounds this read.
        matrix = in.readPoint();
    }
}
