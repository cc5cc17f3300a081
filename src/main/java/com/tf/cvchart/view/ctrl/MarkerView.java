/*
 * A bar view that records whether it is an up bar or a down bar, and hands its painting to a
 * MarkerPainter built on itself.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.view.MarkerPainter;

/**
 * One up or down bar of a line chart: a box from the first series' value to the last series'
 * value of a category. Its data is the group's up-bar or down-bar format (DropBarDoc).
 */
public final class MarkerView extends ViewNode {

    /** 0 for an up bar (the last value is not below the first), 1 for a down bar. */
    public byte markerStyle;

    public MarkerView(ChartDocument document, ViewNode parent, byte markerStyle) {
        super(document, parent);
        this.markerStyle = markerStyle;
        renderer = new MarkerPainter(this);
    }
}
