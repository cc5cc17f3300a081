/*
 * Builds one TrendlineCtrl child per DataRef in series, in list order. Each child is computed
 * before it is added.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.DataRef;
import java.util.ArrayList;

public final class DataPointsNode extends CompositeController {
	
    ArrayList<DataRef> series = new ArrayList<DataRef>();

    public DataPointsNode(ChartDocument document, ViewNode parentNode) {
        super(document, parentNode);
    }

    @Override
    public final void computeAbsoluteOrigin() {
        clearChildren();

        PlotController plotDrawer = (PlotController) parent;

        // The parent must be a PlotController. Nothing is built when it reports hasSeries() or has
        // no items.
        if (plotDrawer.hasSeries() || !plotDrawer.hasItems()) {
            return;
        }

        int count = series.size();

        for (int i = 0; i < count; i++) {
            TrendlineCtrl trend = new TrendlineCtrl(series.get(i), this);
            trend.computeAbsoluteOrigin();
            addChild(trend);
        }
    }
}
