/*
 * An immutable stacked cell: value and base are final, and grid refers back to the PointGrid that
 * holds it.
 */
package com.tf.cvchart.view.ctrl.data;

/**
 * One stacked cell: its top value and its base (the running sum below it).
 */
public final class GridPoint {

    public final PointGrid grid;

    public final double value;

    public final double base;

    public GridPoint(PointGrid grid, double value, double base) {
        this.grid = grid;
        this.value = value;
        this.base = base;
    }
}
