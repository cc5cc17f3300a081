/*
 * Builds one ErrorBarCoordinates child per DataRef in series, in list order. Children are added
 * without being computed here.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.DataRef;
import java.util.ArrayList;

/**
 * Series List Node
 */
public final class SeriesListNode extends CompositeController {
	
    ArrayList<DataRef> series = new ArrayList<DataRef>();

    public SeriesListNode(ChartDocument document, ViewNode parentNode) {
        super(document, parentNode);
    }

    @Override
    public final void computeAbsoluteOrigin() {
        clearChildren();

        PlotController plotDrawer = (PlotController) parent;

        // Same guard as DataPointsNode: there are no children when the parent PlotController has
        // series or has no items.
        if ((plotDrawer.hasSeries()) || !plotDrawer.hasItems()) {
            return;
        }

        int count = series.size();

        for (int i = 0; i < count; i++) {
            addChild(new ErrorBarCoordinates(series.get(i), this));
        }
    }
}
