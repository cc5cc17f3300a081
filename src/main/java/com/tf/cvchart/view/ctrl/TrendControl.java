/*
 * Builds the high-low segments from the parent plot's data2. For each column it scans every row
 * for the largest and smallest present value and for the first category value. It projects both
 * ends through the axis group's coordinate converter and stores one segment per column. The parent
 * must be a PlotController whose parent's parent is an AxisGroupView.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;

/**
 * The high-low lines of a line chart group: one vertical segment per category, from the highest
 * to the lowest value of the group's series (the group's CrtLine of type 1).
 */
public final class TrendControl extends AbstractGeometryController {

    public TrendControl(ChartDocument document, ViewNode parent) {
        super(document, parent);
    }

    public final void computeAbsoluteOrigin() {
        // Old segments are dropped so that a rebuild does not draw them twice.
        this.shapes.clear();

        PlotController plot = (PlotController) this.parent;
        AxisGroupView groupView = (AxisGroupView) plot.parent.parent;
        ChartSeriesData data = plot.data2;
        CoordinateConverter converter = groupView.coordinates;

        int rows = data.getRowCount();
        int columns = data.getColumnCount();
        for (int column = 0; column < columns; column++) {
            // The infinite starting values let the first present value set both high and low.
            double high = Double.NEGATIVE_INFINITY;
            double low = Double.POSITIVE_INFINITY;
            Double category = null;
            for (int row = 0; row < rows; row++) {
                Double value = data.isCellMissing(row, column) ? null : data.getValue((byte) 0, row, column);
                if (value == null) {
                    continue;
                }
                high = Math.max(high, value.doubleValue());
                low = Math.min(low, value.doubleValue());
                if (category == null) {
                    // Only the first present row's category value is used for the column.
                    category = data.getValue((byte) 1, row, column);
                }
            }
            // a category with fewer than one value has no line
            if (high < low) {
                // Both bounds stay infinite only when no row had a value; a single value gives
                // high equal to low and a zero-length segment.
                continue;
            }
            // points are placed like the series' own points: at the category number, or at the
            // column index when there is none
            double x = category == null ? column : category.doubleValue();
            com.tf.awt.geom.Point2D top = converter.toPoint2D(converter.toPoint3D(x, 1, high, true, false));
            com.tf.awt.geom.Point2D bottom = converter.toPoint2D(converter.toPoint3D(x, 1, low, true, false));
            // The column is passed along with the segment, so a skipped column leaves a gap in the
            // numbers given.
            addSegment(column, top.getX(), top.getY(), bottom.getX(), bottom.getY());
        }
    }

    @Override
    public final LineFormatRec getDepth() {
        // Casts data to ChartGroup2, so the controller must be built on one.
        return ((ChartGroup2) this.data).fillFormat.lineFormat;
    }
}
