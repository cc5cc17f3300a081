/*
 * Both arrays are public and start null, so the user of the cache allocates them. controls pairs
 * each entry of points with its two control points.
 */
package com.tf.cvchart.view.ctrl.util;

import com.tf.awt.geom.Point2D;

/**
 * Working storage of the spline of a smoothed line series: its points and, per point, the Bezier
 * control points before (index 0) and after (index 1) it.
 */
public final class SplineCache {

    public Point2D[] points;

    public Point2D[][] controls;
}
