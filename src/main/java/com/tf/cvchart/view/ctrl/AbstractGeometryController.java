/*
 * Base for view nodes that hold a list of line segments computed from chart geometry. Subclasses
 * fill shapes through the two addSegment overloads and supply the line format used to draw them
 * through getDepth.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.awt.geom.Point2D;
import java.util.ArrayList;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.GridPainter;
import com.tf.cvchart.view.ctrl.data.PointData;

public abstract class AbstractGeometryController extends ViewNode {

    /**
     * Nothing here clears this list, so a subclass that rebuilds its segments must clear it first.
     */
    public ArrayList<PointData> shapes = new ArrayList<>();
    public AbstractGeometryController(ChartDocument document, ViewNode parent) {
        super(document, parent);
        renderer = new GridPainter(this);
    }

    protected final void addSegment(int next, double startX, double startY, double endX, double endY) {
        shapes.add(new PointData(next, startX, startY, endX, endY));
    }

    // The index is not used; point segments are stored with index -1
    protected final void addSegment(int next, Point2D start, Point2D end) {
        shapes.add(new PointData(-1, start, end));
    }

    public abstract LineFormatRec getDepth();
}
