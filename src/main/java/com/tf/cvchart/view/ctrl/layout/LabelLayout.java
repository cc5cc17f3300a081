/*
 * Sizes and places the legend in two steps that must run in order. layoutTicks measures the
 * entries and the legend before the plot area is sized. positionAxis then reads the plot area's
 * final position and the legend's size to choose the legend's location, and arranges its entries
 * inside it. Both read the legend from ChartController.getTitle and do nothing without one.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisNode;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ctrl.ViewNode;

/**
 * Layout of the legend (ChartController.getTitle()): its entries are measured before the plot area
 * leaves room for it, and it is placed beside the plot area afterwards. The data table's layout
 * (AxisLabelLayout) does the same for the table's keys.
 */
public class LabelLayout extends ChartLayoutBase {

    public LabelLayout(ChartLayoutManager parent) {
        super(parent);
    }

    /** Sizes the legend's entries and the legend. */
    public void layoutTicks(ChartController root) {
        AxisNode legend = root.getTitle();
        // A legend with no entries is not resized and keeps whatever size it had.
        if (legend != null && legend.getLabelsNode().childCount() > 0) {
            layoutItems(legend, false);
        }
    }

    /**
     * Places the legend at its position (0 bottom, 1 corner, 2 top, 3 right, 4 left, 7 its own in
     * 1/4000 of the chart), beside the plot area, then arranges its entries.
     */
    public void positionAxis(ChartController root) {
        AxisNode legend = root.getTitle();
        if (legend == null) {
            return;
        }
        // The plot rectangle is read from the first axis group's legend control and moved into
        // chart coordinates by adding that control's absolute offset.
        ViewNode plot = ((AxisGroupView) root.getPlot().getGroupList().getChild(0)).getLegendControl();
        int left = plot.getAbsoluteX() + plot.x;
        int top = plot.getAbsoluteY() + plot.y;
        int gap = toPixels(5.0);
        int width = legend.width;
        int height = legend.height;
        int x = 0;
        int y = 0;
        // below the chart title when there is one
        int belowTitle = hasTitle(root) ? root.getLegend().y + root.getLegend().height + baseGap() : baseGap();
        switch (legend.getPosition()) {
            case 0:
                // centred under the plot area, or under the whole chart when that comes too near an edge
                x = left + (plot.width - width) / 2;
                // The extra pixel subtracted keeps the legend's bottom row inside the chart's
                // height.
                y = root.height - getBottomMargin() - height - 1;
                // For example, a plot starting at 20 and 400 wide centres a legend 300 wide at x
                // 70; only a legend that comes within the gap of either edge is recentred on the
                // chart.
                if (x < gap || x + width > root.width - gap) {
                    x = (root.width - width) / 2;
                }
                break;
            case 1:
                x = root.width - getHorizontalMargin() - width - 1;
                y = belowTitle;
                if (y < gap || y + height > root.height - gap) {
                    y = (root.height - height) / 2;
                }
                break;
            case 2:
                x = left + (plot.width - width) / 2;
                y = belowTitle;
                if (x < gap || x + width > root.width - gap) {
                    x = (root.width - width) / 2;
                }
                break;
            case 3:
            case 4:
                x = legend.getPosition() == 3 ? root.width - getRightMargin() - width - 1 : getHorizontalMargin();
                y = top + (plot.height - height) / 2;
                if (y < gap || y + height > root.height - gap) {
                    y = (root.height - height) / 2;
                }
                break;
            case 7:
                ChartModel2 doc = (ChartModel2) legend.data;
                // The stored position is in 1/4000 of the chart, so 1000 on a chart 400 wide gives
                // x 100; the result is never below the gap.
                x = Math.max(gap, (int) (doc.rec.legendX * root.width / 4000.0f));
                y = Math.max(gap, (int) (doc.rec.legendY * root.height / 4000.0f));
                // A legend reaching the right or bottom edge is pulled back by one gap only, not
                // by the whole overflow.
                if (x + width >= root.width) {
                    x -= gap;
                }
                if (y + height >= root.height) {
                    y -= gap;
                }
                break;
            default:
                // Other positions leave the legend at (0, 0).
                break;
        }
        legend.setLocation(x, y);
        // the entries wrap at the legend's width, so they are arranged once it is placed
        arrangeItems(legend);
    }
}
