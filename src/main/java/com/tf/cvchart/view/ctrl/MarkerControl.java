/*
 * Rebuilds the up/down bars from the parent plot's data2. For each column it compares the value in
 * the first row with the value in the last row and adds a MarkerView. It adds a null placeholder
 * instead when either value is missing.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;

/**
 * The up/down bars of a line chart group: one {@link MarkerView} per category (null where the
 * first or last series has no value), at the category's index. The layout sizes and places them.
 */
public final class MarkerControl extends CompositeController {

    public MarkerControl(ChartDocument document, ViewNode parent) {
        super(document, parent);
    }

    @Override
    public final void computeAbsoluteOrigin() {
        // Clears first so that repeated builds do not pile up bars.
        clearChildren();

        ChartGroup2 group = (ChartGroup2) data;
        ChartSeriesData values = ((PlotController) parent).data2;
        // With no rows last is -1, so every category gets a null.
        int last = values.getRowCount() - 1;
        int columns = values.getColumnCount();
        for (int column = 0; column < columns; column++) {
            Double first = last < 0 || values.isCellMissing(0, column) ? null : values.getValue((byte) 0, 0, column);
            Double end = last < 0 || values.isCellMissing(last, column) ? null : values.getValue((byte) 0, last, column);
            if (first == null || end == null) {
                // keeps the child index equal to the category index
                children.add(null);
                continue;
            }
            // Equal values count as up: a first value of 5 and a last value of 5 make an up bar.
            // With one row, first and last are the same cell.
            boolean up = end.doubleValue() >= first.doubleValue();
            addChild(new MarkerView(up ? group.leftAxis : group.rightAxis, this, (byte) (up ? 0 : 1)));
        }
    }
}
