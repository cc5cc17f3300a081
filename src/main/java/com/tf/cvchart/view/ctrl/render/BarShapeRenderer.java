/*
 * Builds flat rectangular bar shapes, one per data cell, and adds each one to the view as a
 * ShapeView child. Both overrides loop over series and then categories, and convert the cell and
 * its auxiliary cell to screen points. A bar's length is the gap between those two points along
 * one axis. Its thickness is barSize, measured from the cell's position on the other axis and
 * trimmed against the legend control's bounds.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.ShapeView;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.awt.geom.Rectangle2D;
import com.tf.awt.geom.Point2D;

/**
 * BarShapeRenderer.
 */
public final class BarShapeRenderer extends BarRenderer {

    /**
     * Constructor.
     */
    public BarShapeRenderer(HitTestNode view) {
        super(view);
    }

    /**
     * Each bar runs along x between the x positions of the cell and its auxiliary cell. It extends
     * barSize upward from the cell's y position.
     */
    @Override
    protected final void renderStackedBars() {

        CoordinateConverter coord = getCoordinates();

        int catCount = getCategoryCount();
        int seriesCount = getSeriesCount();

        getZeroPoint();

        Rectangle2D.Double shape;

        for (int serIdx = 0; serIdx < seriesCount; serIdx++) {
            for (int catIdx = 0; catIdx < catCount; catIdx++) {

                DataCell dataPoint = getPoint(catIdx, serIdx);
                // A cell with no point produces no shape, and its auxiliary point is never looked
                // up.
                if (dataPoint == null) {
                    continue;
                }

                DataCell auxPoint  = getAuxPoint(catIdx, serIdx);

                Point2D startPoint = coord.toPoint2D(dataPoint);
                Point2D endPoint   = coord.toPoint2D(auxPoint);

                // In this method getY() is the value position and getX() spans the bar.
                // findMaxSeriesValue uses the same logic with the axes swapped.
                double height = startPoint.getY();
                // Taking the smaller x keeps the rectangle's width positive, whichever end lies
                // further right.
                double x      = Math.min(startPoint.getX(), endPoint.getX());
                double width  = (float) Math.abs(endPoint.getX() - startPoint.getX());

                if (width > 0) { // makes invisible too small bar
                    double halfWidth = this.barSize;

                    // The legend control's height is the lower clip bound and y 0 is the upper
                    // one.
                    int coordHeight = getChart().getLegendControl().height;
                    double top = height - halfWidth;

                    // bars lying completely outside the plot area are skipped
                    if (top >= coordHeight || height <= 0) {
                        shape = null;
                    } else {
                        // Example: height 100, barSize 10 and bound 95 give top 90, so the
                        // thickness halves to 5 and the bar is pinned at 95 (y 90 to 95). Height 4
                        // gives top -6, so the thickness halves to 5 and the bar covers y -1 to 4.
                        if (height > coordHeight) {
                            halfWidth /= 2;
                            height = coordHeight;
                        } else if (top < 0) {
                            halfWidth /= 2;
                        }
                        shape = new Rectangle2D.Double(x, height - halfWidth, width, halfWidth);
                    }

                    if (shape != null) {
                        // Each visible bar takes the cell's axis format and is built into the view
                        // at once, in series-then-category order.
                        ShapeView shapeView = new ShapeView(getChartModel().getAxisFormat(catIdx, serIdx), view);
                        shapeView.setShape(catIdx, serIdx, shape);
                        view.addAndBuild(shapeView);
                    }
                }
            }
        }
    }

    /**
     * Mirrors renderStackedBars for horizontal bars. Each bar runs between the y positions of the
     * two points and extends barSize rightward from the cell's x position, clipped against the
     * legend control's width.
     */
    @Override
    protected final void findMaxSeriesValue() {

        CoordinateConverter coord = getCoordinates();

        int catCount = getCategoryCount();
        int seriesCount = getSeriesCount();

        Rectangle2D.Double shape;

        for (int serIdx = 0; serIdx < seriesCount; serIdx++) {
            for (int catIdx = 0; catIdx < catCount; catIdx++) {

                DataCell dataPoint = getPoint(catIdx, serIdx);
                if (dataPoint == null) {
                    continue;
                }

                DataCell auxPoint  = getAuxPoint(catIdx, serIdx);

                Point2D startPoint = coord.toPoint2D(dataPoint);
                Point2D endPoint   = coord.toPoint2D(auxPoint);

                double height = startPoint.getX();
                double x      = Math.min(startPoint.getY(), endPoint.getY());
                double width  = (float) Math.abs(endPoint.getY() - startPoint.getY());

                if (width > 0) { // makes invisible too small bar
                    double halfWidth = this.barSize;

                    int coordWidth = getChart().getLegendControl().width;

                    if (height + halfWidth <= 0 || height >= coordWidth) {
                        shape = null;
                    } else {
                        // Example: x -3 with barSize 10 passes the visibility test (7 > 0), so the
                        // thickness halves to 5 and the bar starts at x 0, covering 0 to 5.
                        if (height < 0) {
                            halfWidth /= 2;
                            height = 0;
                        } else if (height + halfWidth > coordWidth) {
                            halfWidth /= 2;
                        }

                        shape = new Rectangle2D.Double(height, x, halfWidth, width);
                    }

                    if (shape != null) {
                        ShapeView shapeView = new ShapeView(getChartModel().getAxisFormat(catIdx, serIdx), view);
                        shapeView.setShape(catIdx, serIdx, shape);
                        view.addAndBuild(shapeView);
                    }
                }
            }
        }
    }

}
