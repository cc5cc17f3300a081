/*
 * Lays out one ring of slices for each data row that isRowZero does not exclude, with one
 * PieSliceView of kind 5 per value holding its outline shape. Each row is scaled to 360 degrees on
 * its own and starts at angle 0. The PieSliceLayout is built from the legend control's size, the
 * row count and the pie record's donut amount.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.awt.Rectangle;

import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.PieFormatRec;
import com.tf.cvchart.doc.rec.charttype.PieChartRec;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.PieSliceView;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;
import com.tf.cvchart.view.ctrl.util.PieSliceLayout;
import com.tf.cvchart.view.ctrl.util.SliceShape;

/**
 * A renderer for pie series. It does nothing if the chart has no data.
 */
public final class PieSliceRenderer extends AbstractChartRenderer {

    /**
     * Constructor.
     */
    public PieSliceRenderer(HitTestNode view) {
        super(view);
    }

    /**
     * Layout.
     */
    @Override
    public final void prepareLayout() {
        ChartSeriesData data = getChartModel().data2;
        if (data.isEmpty()) {
            return;
        }
        // This is the reverse of the exploded renderer's choice: a doughnut group takes rotation
        // and donut amount from the chart type, and any other group takes them from a fresh
        // default PieChartRec.
        PieChartRec pie = getChartDoc().isDoughnutGroup() ? (PieChartRec) getChartDoc().chartType : new PieChartRec();

        // This sum is not kept; each row is summed again inside the loop.
        data.getRowAbsSum(0);
        short defaultAngle = getMaxValue();
        short angle = defaultAngle;

        int rows = data.getRowCount();
        ViewNode legendView = ((AxisGroupView) getChartModel().parent.parent).getLegendControl();
        Rectangle region = new Rectangle(0, 0, legendView.width, legendView.height);
        PieSliceLayout layout = new PieSliceLayout(region, getMaxValue(), pie.donutAmount, rows);
        layout.rotation = pie.rotation;

        boolean hasSeries = getChartModel().hasSeries();
        layout.layout(hasSeries);

        for (int i = 0; i < rows; i++) {
            // Rows for which isRowZero is true add no views.
            if (data.isRowZero(i))
                continue;

            // Example: a row of 2, 2 and 4 sums to 8, giving multiplier 45 and sweeps of 90, 90
            // and 180 degrees.
            double multiplier = 360 / data.getRowAbsSum(i);
            int width = data.getRowLength(i);
            double startAngle = 0;
            for (int j = 0; j < width; j++) {
                ChartRecords rec = getChartModel().getAxisFormat(i, j);
                angle = defaultAngle;
                PieFormatRec pieFormat = rec != null ? rec.axisRec : null;
                if (pieFormat != null) {
                    angle = (short) pieFormat.angle;
                }

                // With several rows, only the last row keeps its per-value angle; for rows = 3,
                // rows 0 and 1 get angle 0.
                if (i < rows - 1 && rows > 1) {
                    angle = 0;
                }

                double sweep = data.getValue((byte) 0, i, j) != null ? Math.abs(data.getValue((byte) 0, i, j).doubleValue()) : 0;
                sweep = multiplier * sweep;
                // The row index i, not the value index j, goes to createSlice, along with false.
                SliceShape shape = layout.createSlice(startAngle, sweep, angle, i, false);
                PieSliceView slice = new PieSliceView(rec, view);
                slice.sliceKind = 5;
                slice.depth = shape.depth;
                slice.startAngle = shape.arc.getAngleStart();
                slice.sweepAngle = shape.arc.getAngleExtent();
                slice.setShape(i, j, shape.outline);
                view.addAndBuild(slice);
                startAngle += sweep;
            }
        }
    }
}
