/*
 * Saves the canvas, applies both matrices, then draws the fill, stroke and arrow paths in that
 * order, skipping any that is null; the finally block restores the canvas even when a draw throws.
 * Line paths go through LineStyleRenderer, with a shadow line paint built separately for each.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.tf.common.imageutil.CancelInfo;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;

/**
 * Draws a shape's outer shadow: its fill path, and its line (the head and tail paths), in the
 * shadow colour, placed by the shadow's matrix (TransformUtil.getShadowMatrix: offset, scale,
 * skew about the shadow origin) and then by the shape's own transform, as the shape itself is.
 */
public final class OuterShadowPainter {

    private OuterShadowPainter() {
    }

    public static void draw(Canvas g, IShape shape, OuterShadowFormat format, float width, float height,
            Matrix trans, Path fillPath, Path strokePath, Path arrowPath, float scale, CancelInfo cancelInfo) {
        // Restoring to this count undoes both concat calls and any saves made inside the draw
        // calls.
        final int saveCount = g.save();
        try {
            g.concat(TransformUtil.getShadowMatrix(format, 0, 0, width, height, scale, false));
            g.concat(trans);
            if (fillPath != null) {
                g.drawPath(fillPath, ShapePaints.createShadowPaint(shape, format, false));
            }
            LineFormat lineFormat = shape.getLineFormat();
            if (strokePath != null) {
                // The open flag is true when the path's first contour is not closed, e.g. a closed
                // rectangle gives false and a polyline gives true.
                LineStyleRenderer.drawLine(g, lineFormat, strokePath,
                        ShapePaints.createShadowPaintForLine(g, shape, format, false, scale, cancelInfo),
                        !new PathMeasure(strokePath, false).isClosed());
            }
            if (arrowPath != null) {
                LineStyleRenderer.drawLine(g, lineFormat, arrowPath,
                        ShapePaints.createShadowPaintForLine(g, shape, format, false, scale, cancelInfo),
                        !new PathMeasure(arrowPath, false).isClosed());
            }
        } finally {
            g.restoreToCount(saveCount);
        }
    }
}
