/*
 * A mutable holder filled by its builder. minValue and maxValue start at opposite infinities, so
 * the first stacked value sets both; with no values, min stays above max.
 */
package com.tf.cvchart.view.ctrl.data;

/**
 * The stacked values of a series data set: one cell per row and column, the smallest and largest
 * stacked value, and per column the row holding the smallest and the largest.
 */
public final class PointGrid {

    public GridPoint[][] cells;

    public double minValue = Double.POSITIVE_INFINITY;

    public double maxValue = Double.NEGATIVE_INFINITY;

    public int[] minIndices;

    public int[] maxIndices;
}
