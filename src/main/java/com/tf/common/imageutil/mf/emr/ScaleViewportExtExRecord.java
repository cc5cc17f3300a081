/*
 * Reads two ratios, x then y, each as a numerator and a denominator, and passes all four ints
 * unchanged to the renderer to scale the viewport extent.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.metafile.MetaInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRecordRenderer;

import java.io.IOException;

/**
 * EMR_SCALEVIEWPORTEXTEX.
 */
public final class ScaleViewportExtExRecord extends Record {

    int xNum;
    int xDenom;
    int yNum;
    int yDenom;

    @Override
    public final void read(MetaInputStream in) throws IOException {
        super.read(in);
        in.setLimit(size - 8);
        // The order is xNum, xDenom, yNum, yDenom. A zero denominator is not rejected here and
        // reaches the renderer as read.
        xNum = in.readInt();
        xDenom = in.readInt();
        yNum = in.readInt();
        yDenom = in.readInt();
        in.skipRemaining();
    }

    @Override
    public final void draw(GdiRecordRenderer renderer) {
        renderer.scaleViewportExt(xNum, xDenom, yNum, yDenom);
    }
}
