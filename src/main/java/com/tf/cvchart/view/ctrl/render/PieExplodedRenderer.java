/*
 * Builds the views of a pie from data row 0, then reorders them for 3D drawing. prepareLayout
 * scales each absolute value to degrees of a 360-degree circle and asks a PieSliceLayout, sized
 * from the legend control, for each slice shape. For each value it adds one outline view of kind
 * 4, plus one view for each non-null entry of extraShapes, with kinds 2, 3, 0 and 1. onPrepared
 * later reads these children back and bubble-sorts them so kinds 0 and 1 come first, then 2 and 3,
 * then the outlines, ordering within a group by the sine of one arc edge, and rebuilds the child
 * list in that order.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.awt.Rectangle;
import java.util.ArrayList;

import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.rec.Chart3DRec;
import com.tf.cvchart.doc.rec.PieFormatRec;
import com.tf.cvchart.doc.rec.charttype.PieChartRec;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.PieSliceView;
import com.tf.cvchart.view.ctrl.SeriesView;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;
import com.tf.cvchart.view.ctrl.util.PieSliceLayout;
import com.tf.cvchart.view.ctrl.util.SliceShape;

/**
 * A renderer for exploded pie series. It does nothing if the chart has no data.
 */
public final class PieExplodedRenderer extends AbstractChartRenderer {

    /**
     * Constructor.
     */
    public PieExplodedRenderer(HitTestNode view) {
        super(view);
    }

    /**
     * Reorders the slice views so that they are drawn in the proper order in 3D.
     */
    @Override
    public final void onPrepared() {
        // Without series, the children keep the order prepareLayout gave them.
        if (!getChartModel().hasSeries())
            return;

        HitTestNode view = this.view;

        // Every child is cast to PieSliceView, so the node must hold only slice views when this
        // runs.
        int length = view.childCount();
        ArrayList<PieSliceView> subviews = new ArrayList<PieSliceView>(length);

        for (int i = 0; i < length; i++) {
            PieSliceView slice = (PieSliceView) view.getChild(i);
            subviews.add(slice);
        }

        // Bubble sort: l shrinks to the index of the last swap in a pass, since nothing after it
        // moved, and itr caps the passes at length. That cap is what ends the loop when two
        // outlines sit side by side, because a kind 4 on the left always swaps, so such a pair
        // swaps on every pass.
        int l = length;
        int itr = 0;
        while (itr < length) {
            int last = l;

            for (int i = 1; i < l; i++) {
                int swap = 0;
                PieSliceView slice1 = subviews.get(i - 1);
                PieSliceView slice2 = subviews.get(i);

                // type 4 is the slice outline, types 0 to 3 come from the shape's handles
                if (slice1.sliceKind == 4) {
                    // Outlines always move right, so they collect at the end of the list.
                    swap = 1;
                } else if (slice2.sliceKind != 4) {
                    // Kinds 2 and 3 move behind any kind 0 or 1, and between two of kinds 2 or 3,
                    // or two of kinds 0 or 1, isSortedBefore decides. A kind 0 or 1 on the left
                    // never passes a kind 2 or 3, and nothing passes a kind 4 on the right.
                    if (slice1.sliceKind == 2 || slice1.sliceKind == 3) {
                        if (slice2.sliceKind != 2 && slice2.sliceKind != 3 || isSortedBefore(slice1, slice2)) {
                            swap = 1;
                        }
                    } else if (slice1.sliceKind == 0 || slice1.sliceKind == 1) {
                        if ((slice2.sliceKind == 0 || slice2.sliceKind == 1) && isSortedBefore(slice1, slice2)) {
                            swap = 1;
                        }
                    }
                }

                if (swap > 0) {
                    subviews.set(i - 1, slice2);
                    subviews.set(i, slice1);

                    // Records the last swap so the next pass stops there.
                    last = i;
                }
            }

            itr++;
            l = last;
        }

        // The same view objects are re-added in sorted order through addAndBuild.
        view.clearChildren();
        for (int i = 0; i < length; i++) {
            view.addAndBuild(subviews.get(i));
        }
    }

    /**
     * Compares -sin of one edge angle per slice: the end edge (start plus sweep) for kinds 1 and
     * 3, the start edge otherwise. True means view1 must move after view2. Example: kind 0 slices
     * starting at 0 and 90 degrees give 0 and -1; 0 > -1, so the slice at 90 degrees is moved
     * ahead. Non-slice views compare false and are never swapped by this test.
     */
    private static boolean isSortedBefore(SeriesView view1, SeriesView view2) {
        if (view1 instanceof PieSliceView && view2 instanceof PieSliceView) {
            PieSliceView slice1 = (PieSliceView) view1;
            PieSliceView slice2 = (PieSliceView) view2;

            double rad1 = slice1.sliceKind == 1 ||
                slice1.sliceKind == 3 ? Math.toRadians(slice1.startAngle + slice1.sweepAngle) : Math
                .toRadians(slice1.startAngle);

            double rad2 = slice2.sliceKind == 1 ||
                slice2.sliceKind == 3 ? Math.toRadians(slice2.startAngle + slice2.sweepAngle) : Math
                .toRadians(slice2.startAngle);

            return -Math.sin(rad1) > -Math.sin(rad2);
        }

        return false;
    }

    /**
     * Layout.
     */
    @Override
    public final void prepareLayout() {
        ChartSeriesData data = getChartModel().data2;
        // Empty data adds no slice views.
        if (data.isEmpty()) {
            return;
        }

        // A doughnut group uses a fresh PieChartRec, so its rotation is that record's default;
        // otherwise the chart type must be a PieChartRec.
        PieChartRec pie = getChartDoc().isDoughnutGroup() ? new PieChartRec() : (PieChartRec) getChartDoc().chartType;

        // Only row 0 is summed. Example: values 1 and 3 give sum 4, multiplier 90, and sweeps of
        // 90 and 270 degrees.
        double sum = data.getRowAbsSum(0);
        double multiplier = 360 / sum;
        // This getMaxValue result is only given to the PieSliceLayout constructor; the default
        // angle for each value is reloaded below.
        short defaultAngle = getMaxValue();
        short angle = defaultAngle;

        // The layout region is the legend control's width and height at origin 0,0; the model's
        // grandparent must be an AxisGroupView.
        ViewNode legendView = ((AxisGroupView) getChartModel().parent.parent).getLegendControl();
        Rectangle region = new Rectangle(0, 0, legendView.width, legendView.height);
        PieSliceLayout layout = new PieSliceLayout(region, defaultAngle);
        layout.rotation = pie.rotation;

        // The 3D tilt, height and extra percentages are copied only when there are series, the
        // same flag that layout and createSlice receive.
        if (getChartModel().hasSeries()) {
            Chart3DRec chart3d = getChartDoc().chart3D;
            layout.tiltAngle = (short) chart3d.tiltAngle;
            layout.heightPercent = (short) chart3d.heightPercent;
            layout.extraPercent = (short) chart3d.extraPercent;
        }
        layout.layout(getChartModel().hasSeries());

        double startAngle = 0;
        int width = data.getRowLength(0);
        int i = 0;

        // Each value's default angle is the document's axisRec angle, or 0 when records or its
        // axisRec is null.
        defaultAngle = getChartDoc().records != null && getChartDoc().records.axisRec != null ? (short) getChartDoc().records.axisRec.angle : 0;
        angle = defaultAngle;

        // i stays 0, so every slice comes from row 0 and getAxisFormat(i, j) reads the same record
        // as rec1 below.
        for (int j = 0; j < width; j++) {
            ChartRecords rec = getChartModel().getAxisFormat(i, j);
            angle = defaultAngle;

            // A per-value PieFormatRec overrides the default angle; angle is reset at the top of
            // each iteration so one value's override does not carry to the next.
            PieFormatRec pieFormat = rec != null ? rec.axisRec : null;
            if (pieFormat != null) {
                angle = (short) pieFormat.angle;
            }

            // A null value gives a zero sweep, and negative values count by magnitude.
            double sweep = data.getValue((byte) 0, i, j) != null ? Math.abs(data.getValue((byte) 0, i, j).doubleValue()) : 0;
            sweep = multiplier * sweep;

            SliceShape shape = layout.createSlice(startAngle, sweep, angle, j, getChartModel().hasSeries());
            PieSliceView slice = null;

            ChartRecords rec1 = getChartModel().getAxisFormat(0, j);
            slice = new PieSliceView(rec1, view);
            slice.setShape(i, j, shape.outline);
            // Only the outline view carries depth and label offset; every view of this value
            // shares the arc's start and extent, which isSortedBefore reads.
            slice.sliceKind = 4;
            slice.depth = shape.depth;
            slice.labelOffset = shape.labelOffset;
            slice.startAngle = shape.arc.getAngleStart();
            slice.sweepAngle = shape.arc.getAngleExtent();
            view.addAndBuild(slice);

            // Extra shapes are added in index order 2, 3, 0, 1; onPrepared re-sorts them by kind.
            if (shape.extraShapes[2] != null) {
                slice = new PieSliceView(rec1, view);
                slice.setShape(i, j, shape.extraShapes[2]);
                slice.sliceKind = 2;
                slice.startAngle = shape.arc.getAngleStart();
                slice.sweepAngle = shape.arc.getAngleExtent();
                view.addAndBuild(slice);
            }

            if (shape.extraShapes[3] != null) {
                slice = new PieSliceView(rec1, view);
                slice.setShape(i, j, shape.extraShapes[3]);
                slice.sliceKind = 3;
                slice.startAngle = shape.arc.getAngleStart();
                slice.sweepAngle = shape.arc.getAngleExtent();
                view.addAndBuild(slice);
            }

            if (shape.extraShapes[0] != null) {
                slice = new PieSliceView(rec1, view);
                slice.setShape(i, j, shape.extraShapes[0]);
                slice.sliceKind = 0;
                slice.startAngle = shape.arc.getAngleStart();
                slice.sweepAngle = shape.arc.getAngleExtent();
                view.addAndBuild(slice);
            }

            if (shape.extraShapes[1] != null) {
                slice = new PieSliceView(rec1, view);
                slice.setShape(i, j, shape.extraShapes[1]);
                slice.sliceKind = 1;
                slice.startAngle = shape.arc.getAngleStart();
                slice.sweepAngle = shape.arc.getAngleExtent();
                view.addAndBuild(slice);
            }

            // The next slice starts where this sweep ended, in scaled degrees.
            startAngle += sweep;
        }
    }
}
