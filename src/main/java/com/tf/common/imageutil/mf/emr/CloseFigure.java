/*
 * Reads a rectangle from the record body into region and, on draw, asks the renderer to fill its
 * current path without passing that rectangle.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetaInputStream;
import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import java.io.IOException;

public class CloseFigure extends EmrRecord {
    Rect2 region;

    @Override
    public void draw(GdiRenderer context) {
        context.fillPath();
    }

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(this.size - 8);
        // readRect parses inside the bounds set by setLimit, and endRecord then closes that limit.
        region = in.readRect();
        in.endRecord();
    }
}
