/*
 * Fixes the scale of an axis that counts categories or series instead of measuring values.
 * applyDefaults copies the label and tick steps from the range record. computeTicks sets min, max
 * and a unit of 1 from the count that the axis group reports. adjustTicks leaves that unit alone,
 * so crowded labels are thinned by the label step and the scale itself never changes.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.rec.CatSerRangeRec;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisView;

/**
 * The scale of an axis without a value range of its own (a category or series axis): one unit a
 * category (or series), categories from 1 and series from 0, with a tick at every unit.
 */
public final class ValueAxisLayout extends AxisLayout {

    public ValueAxisLayout(AxisView axisState) {
        super(axisState);
    }

    @Override
    protected final void applyDefaults() {
        // the category range's label and tick mark intervals (an axis without one keeps a step of 1)
        CatSerRangeRec range = getAxisSettings().chartTitle;
        axisState.labelStep = range != null ? range.labelInterval : 1;
        axisState.tickStep = range != null ? range.tickInterval : 1;
    }

    @Override
    protected final void computeTicks() {
        // The cast requires the axis view's grandparent to be its AxisGroupView, because the
        // category or series count comes from that group.
        AxisGroupView group = (AxisGroupView) axisState.parent.parent;
        // series axes count the series of the group, other axes its categories
        int count = getAxisType() == 2 ? group.measureStack(true) : group.measureStack(false);
        // categories are numbered from 1 (AbstractChartRenderer.layoutPoints); crossed between
        // categories (isDisplayed), the axis runs one past the last, a whole unit a category
        axisState.min = getAxisType() == 2 ? 0 : 1;
        // Example: 5 categories not crossed between give min 1 and max 1 + 4 = 5, and crossed
        // between they give max 1 + 5 = 6. A series axis with 3 series gives 0 to 3. Math.max
        // keeps at least one unit, so a count of 0 or 1 still gives max = min + 1.
        axisState.max = axisState.min + Math.max(1, getAxisType() != 2 && !axisState.isDisplayed() ? count - 1 : count);
        axisState.majorUnit = 1;
        axisState.minorUnit = 1;
    }

    @Override
    public final void adjustTicks(int towards) {
        // one unit a category: the label step, not the unit, thins the labels
    }
}
