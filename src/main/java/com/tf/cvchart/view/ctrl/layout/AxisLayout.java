/*
 * Computes the scale of one axis view. Subclasses first copy the document's interval and units
 * onto the axis, then derive automatic ones from the value range of the axis group's series.
 * Callers can afterwards lower the tick count with adjustTicks. The axis view holds all shared
 * state: min, max, the major and minor units and the reversed flag, written by subclasses and read
 * by valueToFraction. reset has to run before valueToFraction, because the fraction depends on the
 * min and max that reset sets.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisView;

/**
 * Lays out the scale of one axis: takes the document's interval and units (applyDefaults),
 * computes the automatic ones from the data of the axis group (computeTicks), and maps values to
 * fractions of the axis length.
 */
public abstract class AxisLayout {

    /** The axis whose min, max and units this layout sets. */
    protected final AxisView axisState;

    protected AxisLayout(AxisView axisState) {
        this.axisState = axisState;
    }

    /** The document data of the axis. */
    protected final ChartGroup getAxisSettings() {
        return (ChartGroup) axisState.data;
    }

    protected final byte getAxisType() {
        return axisState.getAxisType();
    }

    private AxisGroupView getGroup() {
        // The group view is taken two levels up the axis view's parent chain; the cast fails with
        // a ClassCastException when that ancestor is not an AxisGroupView.
        return (AxisGroupView) axisState.parent.parent;
    }

    /** The smallest value the group's series hold on the given axis. */
    protected final double getMinValue(byte axisType) {
        return getGroup().getMinValue(toValueType(axisType));
    }

    /** The largest value the group's series hold on the given axis. */
    protected final double getMaxValue(byte axisType) {
        return getGroup().getMaxValue(toValueType(axisType));
    }

    /**
     * The series values an axis scales: the value axis (1) the series' own values (ChartSeriesData type 0), the
     * category axis (0) their x values (type 1), the series axis (2) type 2.
     */
    private static byte toValueType(byte axisType) {
        // Types 0 and 1 swap and every other value passes through unchanged, so axis type 2 asks
        // for value type 2 and an unknown type 5 asks for 5.
        return axisType == 0 ? 1 : axisType == 1 ? 0 : axisType;
    }

    protected abstract void applyDefaults();

    protected abstract void computeTicks();

    /** Adjusts the units so that about the given number of major ticks fit. */
    public abstract void adjustTicks(int towards);

    /** Sets the axis' interval and units: the document's first, then the computed ones. */
    public final void reset() {
        applyDefaults();
        computeTicks();
    }

    /**
     * The position of the value along the axis, 0 at the minimum and 1 at the maximum (the other
     * way round on a reversed axis).
     */
    public double valueToFraction(double value) {
        double range = axisState.max - axisState.min;
        // A zero range (min equal to max) gives 0 instead of dividing by zero. Values outside
        // min..max give fractions outside 0..1: min 0, max 10 and value 15 give 1.5.
        double fraction = range == 0 ? 0 : (value - axisState.min) / range;
        // On a reversed axis the same example becomes 1 - 1.5 = -0.5.
        return axisState.isReversed() ? 1 - fraction : fraction;
    }
}
