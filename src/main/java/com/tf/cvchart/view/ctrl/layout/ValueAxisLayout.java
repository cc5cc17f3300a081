package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisView;

/**
 * The scale of an axis without a value range of its own (a category or series axis): one unit a
 * category (or series), from 0 to their count, with a tick at every unit.
 */
public final class ValueAxisLayout extends AxisLayout {

    public ValueAxisLayout(AxisView axisState) {
        super(axisState);
    }

    @Override
    protected final void applyDefaults() {
    }

    @Override
    protected final void computeTicks() {
        AxisGroupView group = (AxisGroupView) axisState.parent.parent;
        // series axes count the series of the group, other axes its categories
        int count = getAxisType() == 2 ? group.measureStack(true) : group.measureStack(false);
        axisState.min = 0;
        axisState.max = Math.max(1, count);
        axisState.majorUnit = 1;
        axisState.minorUnit = 1;
    }

    @Override
    public final void adjustTicks(int towards) {
        // one unit a category: the label step, not the unit, thins the labels
    }
}
