/*
 * Gives a date-bound category axis a scale in whole day serials. applyDefaults leaves the
 * document's settings untouched, and computeTicks rounds the data range outward to whole numbers
 * with one tick per day. adjustTicks later widens only the major unit when too many ticks would
 * remain.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.view.ctrl.AxisView;

/**
 * The scale of a category axis bound to dates: whole days from the earliest to the latest date
 * serial of the data, with a tick every day.
 */
public final class DateAxisLayout extends AxisLayout {

    public DateAxisLayout(AxisView axisState) {
        super(axisState);
    }

    @Override
    protected final void applyDefaults() {
    }

    @Override
    protected final void computeTicks() {
        double min = Math.floor(getMinValue(getAxisType()));
        double max = Math.ceil(getMaxValue(getAxisType()));
        axisState.min = min;
        // One day is the smallest range: data all on serial 5 gives min 5 and max 6 instead of an
        // empty range.
        axisState.max = max > min ? max : min + 1;
        axisState.majorUnit = 1;
        axisState.minorUnit = 1;
    }

    @Override
    public final void adjustTicks(int towards) {
        double range = axisState.max - axisState.min;
        // A non-positive target, or a tick count already within it, leaves the unit alone.
        // Otherwise 30 days wanted in 7 ticks gives a major unit of ceil(30 / 7) = 5, and the
        // minor unit stays 1.
        if (towards <= 0 || range / axisState.majorUnit <= towards) {
            return;
        }
        // widen the unit to whole days so that at most the wanted number of ticks remain
        axisState.majorUnit = Math.ceil(range / towards);
    }
}
