/*
 * Builds one AxisGroupView per plot of the chart model and computes each one. It then drops groups
 * whose series list ended up with no children, and sorts the remaining groups in ascending order
 * of the chart type of their first series.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartPlot;

/**
 * Category(or axis group) node
 */
public final class CategoryNode extends CompositeController {

    public CategoryNode(ChartDocument document, ViewNode parentNode) {
        super(document, parentNode);
    }

    @Override
    public final void computeAbsoluteOrigin() {
        clearChildren();

        ChartModel plots = (ChartModel) data;
        int count = plots.plots.size();

        for (int i = 0; i < count; i++) {
            ChartPlot plot = plots.getPlot(i);
            AxisGroupView child = new AxisGroupView(plot, this);
            addChild(child);
            child.computeAbsoluteOrigin();
        }

        // Removes empty groups
        int i = childCount();

        for (int j = 0; j < i; j++) {
            AxisGroupView view = (AxisGroupView) getChild(j);
            // After a removal, both counters step back, so the element shifted into slot j is also
            // examined and the loop stops at the new size.
            if (view.getSeriesList().childCount() == 0) {
                removeChild(view);
                j--;
                i--;
            }
        }

        // Selection-style sort that swaps entries directly in the children list. For example,
        // types 3, 1, 2 become 1, 3, 2 after the first pass and 1, 2, 3 after the second.
        for (int j = 0, total = childCount(); j < total; j++) {
            AxisGroupView view = (AxisGroupView) getChild(j);
            for (int k = j + 1; k < total; k++) {
                AxisGroupView prevView = (AxisGroupView) getChild(k);

                if (view.getSeriesAt(0).getChartType() > prevView.getSeriesAt(0).getChartType()) {
                    children.set(k, view);
                    children.set(j, prevView);
                    view = prevView;
                }
            }
        }
    }

    /**
     * Returns the first group whose getChartType() equals code, or null if none does.
     */
    public final AxisGroupView findCategory(int code) {
        int count = childCount();

        for (int index = 0; index < count; index++) {
            AxisGroupView child = (AxisGroupView) getChild(index);

            if (child.getChartType() == code) {
                return child;
            }
        }

        return null;
    }
}
