/*
 * Reads a point as two 32-bit ints. When drawn, it moves the renderer's current position there
 * without drawing, which sets where later LineTo, PolyLineTo and PolyBezierTo records begin.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.data.PointF2;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_MOVETOEX: sets the current position.
 */
public final class MoveToExRecord extends Record {

    int x;
    int y;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        x = in.readInt();
        y = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        // The integer coordinates become a floating-point PointF2 here. No mapping is applied in
        // this record.
        renderer.moveToPoint(new PointF2(x, y));
    }
}
