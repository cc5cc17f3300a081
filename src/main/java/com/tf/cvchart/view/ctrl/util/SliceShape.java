/*
 * Holds one slice's geometry for drawing and handling. The arc and depth are fixed at
 * construction. The outline starts as the arc. Handles, extra shapes and the label offset start
 * empty and are filled later through setPoint and direct writes.
 */
package com.tf.cvchart.view.ctrl.util;

import com.tf.awt.geom.Arc2D;
import com.tf.awt.geom.Point2D;

/**
 * A pie or doughnut slice laid out by {@link PieSliceLayout}: its arc, the outline to fill, six
 * handle points (0..2 start, middle and end of the arc; 3..5 for a pie: halfway to the centre from
 * the start, the centre, halfway from the end), the extra shapes of a 3D slice (0, 1 leader paths
 * to the right and left, 2, 3 the right and left side outlines) and the slice's depth.
 */
public final class SliceShape {

    public final Arc2D arc;

    public com.tf.awt.Shape outline;

    public final Point2D[] handles = new Point2D[6];

    public final com.tf.awt.Shape[] extraShapes = new com.tf.awt.Shape[4];

    /** The height of the slice's side (3D pies), 0 for a flat slice. */
    public final float depth;

    /** Where the slice's label is put relative to the slice, or null for the default place. */
    public Point2D labelOffset;

    public SliceShape(Arc2D arc) {
        this(arc, 0f);
    }

    public SliceShape(Arc2D arc, float depth) {
        this.arc = arc;
        this.depth = depth;
        // The outline starts as the arc itself, so a slice that is never given a separate outline
        // fills its arc.
        this.outline = arc;
    }

    public void setPoint(byte index, float x, float y) {
        // index must be 0 to 5, the length of handles. Each call replaces that handle with a new
        // Point2D.Double built from the float coordinates.
        handles[index] = new Point2D.Double(x, y);
    }
}
