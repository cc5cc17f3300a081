/*
 * Starts as the identity rotation with v9 at zero, until the layout writes the angles into it.
 */
package com.tf.cvchart.view.ctrl.chart3d;

/**
 * The view matrix of a 3D chart, applied as P' = M * P: the rotation rows (v0 v1 v2), (v3 v4 v5),
 * (v6 v7 v8), and v9, the move along z that puts the eye at the zoom distance. The layout fills
 * it from the view angles.
 */
public final class Matrix4 {

    public double v0 = 1, v1, v2;
    public double v3, v4 = 1, v5;
    public double v6, v7, v8 = 1;
    public double v9;
}
