/*
 * Holds the geometry of one axis line and paints it. The layout calls setLine, which stores the
 * end points and resizes the view to their bounding box. The anonymous painter draws the stored
 * line with the line format of the ChartGroup in data. The axis length comes from the width or the
 * height, chosen by the parent AxisView's orientation.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.view.ChartPainter;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.data.DrawOptions;

/**
 * The line of an axis: its bounds are the axis' extent on the plot, which the layout sets. A
 * vertical axis runs along its height, a horizontal one along its width.
 */
public final class AxisLineView extends ViewNode {

    /** The axis line from its start to its end, as the layout places it (projected in 3D). */
    public final com.tf.awt.geom.Line2D.Double line = new com.tf.awt.geom.Line2D.Double();

    public AxisLineView(ChartDocument document, ViewNode parent) {
        super(document, parent);
        // the line itself, in the axis' line format, when the axis shows its line (slot 0)
        renderer = new ChartPainter(this) {
            @Override
            public void paintContent(ChartRenderer<?> g) {
                // The parent must be an AxisView; the check runs at every paint, so switching slot
                // 0 takes effect without a rebuild.
                if (((AxisView) AxisLineView.this.parent).isSlotEnabled(0)) {
                    g.drawLine(line.x1, line.y1, line.x2, line.y2, ((ChartGroup) data).baseFormat.lineFormat, new DrawOptions());
                }
            }
        };
    }

    /** Places the axis line; the view's bounds become the line's bounding box. */
    public final void setLine(double x1, double y1, double x2, double y2) {
        line.setLine(x1, y1, x2, y2);
        // The bounds are taken after the line is stored, so getLength reads the new extent.
        setBounds(line.getBounds());
    }

    /** The length of the axis in drawing units. */
    public final int getLength() {
        // Orientation 1 reads the height; any other value reads the width.
        return ((AxisView) parent).getOrientation() == 1 ? height : width;
    }

    /** The size of the axis that bars and bubbles are measured against. */
    public final int getAxisSize() {
        return getLength();
    }
}
