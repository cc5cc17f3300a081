/*
 * Builds one closed path per row of the data and adds each path to the view as a ShapeView child
 * that carries the row's format. A forward pass walks the row's points to make the top edge. A
 * backward pass returns along the base below each point. The chart's coordinate converter maps the
 * points to drawing coordinates. Rows marked missing are skipped, and so are rows with no point at
 * all.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.common.util.GeometryUtils;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.ShapeView;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;

/**
 * Renders 2D area charts: one filled shape per series, running through the series' points and
 * back along its base. The base is the stack below the series (the auxiliary points of a stacked
 * group) or, when not stacked, the line where the value axis crosses.
 */
public class AreaRenderer extends AbstractChartRenderer {

    public AreaRenderer(HitTestNode view) {
        super(view);
    }

    @Override
    public void prepareLayout() {
        final CoordinateConverter converter = getCoordinates();
        // Only one coordinate of base is used: its x on horizontal charts and its y otherwise. The
        // fallback edge therefore drops straight onto the crossing line.
        final com.tf.awt.geom.Point2D base = getValuePoint();
        final boolean horizontal = getChartDoc().isHorizontal();
        // as in the other renderers, the rows of the data are the series
        final int rows = getCategoryCount();
        final int columns = getSeriesCount();

        for (int c = 0; c < rows; c++) {
            // A missing row adds nothing, not even an empty shape.
            if (getChartModel().data2.isRowMissing(c)) {
                continue;
            }
            com.tf.awt.geom.GeneralPath path = GeometryUtils.createPath();
            // the top edge, left to right; a missing point leaves no vertex
            int first = -1;
            int last = -1;
            for (int s = 0; s < columns; s++) {
                DataCell d = getPoint(c, s);
                if (d == null) {
                    continue;
                }
                com.tf.awt.geom.Point2D p = converter.toPoint2D(d);
                if (first < 0) {
                    first = s;
                    path.moveTo((float) p.getX(), (float) p.getY());
                } else {
                    path.lineTo((float) p.getX(), (float) p.getY());
                }
                last = s;
            }
            if (first < 0) {
                continue;
            }
            // the bottom edge, right to left
            for (int s = last; s >= first; s--) {
                DataCell d = getPoint(c, s);
                if (d == null) {
                    continue;
                }
                com.tf.awt.geom.Point2D p = converter.toPoint2D(d);
                DataCell under = getAuxPoint(c, s);
                if (under != null) {
                    com.tf.awt.geom.Point2D q = converter.toPoint2D(under);
                    path.lineTo((float) q.getX(), (float) q.getY());
                } else if (horizontal) {
                    path.lineTo((float) base.getX(), (float) p.getY());
                } else {
                    path.lineTo((float) p.getX(), (float) base.getY());
                }
            }
            // closePath joins the leftmost base vertex back to the first top vertex, which seals
            // the area.
            path.closePath();

            // The format lookup and setShape both take row c with -1, so the shape belongs to the
            // whole row rather than to a single point.
            ShapeView v = new ShapeView(getChartModel().getAxisFormat(c, -1), view);
            v.setShape(c, -1, path);
            view.addChild(v);
        }
    }
}
