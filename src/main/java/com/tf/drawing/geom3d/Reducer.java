package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.Geometry;
import com.tf.drawing.geom3d.model.PointList;

/**
 * Shrinks an outline inwards and records the vertices it passes through (the bevel skeleton).
 */
public interface Reducer {

    /** Clears the state of the previous run, so the reducer can be reused. */
    void reset();

    /**
     * @param points the outline
     * @param distance how far the outline moves inwards
     * @param rise the change of height over that distance
     * @param base the height at the start
     * @param descending true when the height goes down from base, false when it goes up
     * @return the skeleton, or null when points is null
     */
    Geometry simplify(PointList points, double distance, double rise, double base, boolean descending);
}
