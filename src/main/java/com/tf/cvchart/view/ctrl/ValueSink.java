/*
 * Collects views that are already built, for painting. Both addAndBuild overloads only add the
 * child, and computeAbsoluteOrigin is empty, so a rebuild neither builds the views nor clears
 * them.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;

/**
 * A paint layer: it regroups views that already belong to other nodes (axis lines, grids, labels
 * of the axis groups), so that they are painted in layer order. The views are added to it without
 * being rebuilt or re-parented, and building the layer does nothing.
 */
public final class ValueSink extends CompositeController {

    public ValueSink(ChartDocument doc, ViewNode parent) {
        super(doc, parent);
    }

    @Override
    public int addAndBuild(CompositeController child) {
        return addChild(child);
    }

    @Override
    public int addAndBuild(ViewNode child) {
        return addChild(child);
    }

    @Override
    public void computeAbsoluteOrigin() {
    }
}
