package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.view.AxisPainter;
import com.tf.cvchart.view.abs.ChartRenderer;

public final class ChartSeriesController extends ViewNode {

    public ChartSeriesController(ChartDocument document, ViewNode parent) {
        super(document, parent);
        renderer = new AxisPainter(this);
    }

    
    /**
     * Returns the plot's axis document, falling back to the one of the second
     * axis group when the plot has none.
     */
    public final AxisDocument computeAbsoluteOrigin() {
        ChartPlot rec = (ChartPlot) data;
        AxisDocument axModel = rec.axisDocument;

        if (axModel == null) {
            // Looks two levels up, so this node must sit under an axis group whose parent is a
            // CategoryNode.
            CategoryNode parent = (CategoryNode) this.parent.parent;
            if (parent.childCount() > 1) {
                AxisGroupView group = (AxisGroupView) parent.getChild(1);
                ChartPlot rec1 = (ChartPlot) group.data;
                axModel = rec1.axisDocument;
            } else {
                axModel = null;
            }
        }
        return axModel;
    }

    /**
     * The renderer is only applied when the parent axis group is the leading one.
     */
    @Override
    public final void setRenderer(ChartRenderer<?> render) {
        // Non-leading groups keep their current renderer, so render is silently dropped for them.
        AxisGroupView parent = (AxisGroupView) this.parent;
        if(parent.isLeading()) {
            super.setRenderer(render);
        }
    }
}
