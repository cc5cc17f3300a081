/*
 * Builds one ShapeView per non-empty data cell of a bar or column chart and adds it to the
 * renderer's view. prepareLayout first sets the shared barSize from axis 0's size, then picks a
 * pass by the chart record's horizontal flag. renderStackedBars lays bars out along x from the
 * value point, and findMaxSeriesValue lays columns out along y from it. Both passes clip against
 * the legend control's size: they hide bars wholly outside it and halve the thickness of bars that
 * cross an edge.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.awt.geom.Rectangle2D;

import com.tf.cvchart.doc.rec.charttype.BarChartRec;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.HitTestNode;
import com.tf.cvchart.view.ctrl.ShapeView;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;

/**
 * Renders bar and column charts.
 */
public class BarRenderer extends AbstractChartRenderer {

    /** thickness of a single bar */
    double barSize = 0.0;

    public BarRenderer(HitTestNode parentView) {
        super(parentView);
    }

    /**
     * Bar thickness is the size of axis 0 times the share of it one bar takes (computeScale's
     * scale, which computeBarX places the bars by).
     */
    @Override
    public final void prepareLayout() {
    	// bar thickness
    	AxisView axisView = getChart().getAxisView((byte) 0);
    	// For example, an axis size of 400 and a ratio of 0.05 give a barSize of 20. barSize must
    	// be set before either pass runs, because both passes read it.
    	double ratio = getScaleX();
    	barSize = axisView.getLayout().getAxisSize() * ratio;

        // Horizontal bars grow along x, so they take the x-based pass; every other bar chart falls
        // through to the y-based column pass.
        if (((BarChartRec) getChartDoc().chartType).isHorizontal()) {
            renderStackedBars();
            return;
        }
        findMaxSeriesValue();
    }

    /**
     * Each bar runs from the value point's x to the cell's x, with its lower edge at the cell's y
     * and its thickness reaching barSize upward. Null cells and cells at zero length get no view.
     */
    protected void renderStackedBars() {
        CoordinateConverter converter = getCoordinates();
        final int categories = getCategoryCount();
        final int series = getSeriesCount();

        com.tf.awt.geom.Point2D p = getValuePoint();

        for(int s=0; s < series; s++) {
            for(int c=0; c<categories; c++) {
                double x1 = p.getX();
                DataCell d = getPoint(c, s);
                if(d != null) {
                    com.tf.awt.geom.Point2D point = converter.toPoint2D(d);
                    double y = point.getY();
                    double length = (float) Math.abs(p.getX() - point.getX());

                    // A bar left of the value point starts at the cell's x, so the rectangle's
                    // width stays positive.
                    if(point.getX() < p.getX()) {
                        x1 = point.getX();
                    }

                    if(length > 0) {
                        double barHeight = barSize;

                        Rectangle2D.Double r = null;

                        int legendHeight = getChart().getLegendControl().height;
                        boolean barIsVisible = true;
                        // Take barSize 20 and a legend control height of 100. With y 130 the bar
                        // is hidden, because 110 >= 100. With y 110, y is clamped to 100 and the
                        // bar is halved to span 90..100. With y 15 the bar is halved to span
                        // 5..15. With y 60 the full bar spans 40..60.
                        if (y - barHeight >= legendHeight) {
                            barIsVisible = false;
                        } else if (y <= 0.0) {
                            barIsVisible = false;
                        } else if (y > legendHeight) {
                        	y = legendHeight;
                        	barHeight = barHeight / 2;
                        	r = new Rectangle2D.Double(x1, y - barHeight, length, barHeight);
                        } else if (y - barHeight < 0) {
                        	barHeight = barHeight / 2;
                        	r = new Rectangle2D.Double(x1, y - barHeight, length, barHeight);
                        } else {
                        	r = new Rectangle2D.Double(x1, y - barHeight, length, barHeight);
                        }

                    	if (barIsVisible) {
                    		ShapeView v = new ShapeView(getChartModel().getAxisFormat(c, s), view);
                            v.setShape(c, s, r);
                    		view.addChild(v);
                    	}
                    }
                }
            }
        }
    }

    /**
     * Column pass: each column spans vertically between the cell's y and the value point's y,
     * starting at the cell's x with barSize width. Null cells and zero-length columns are skipped.
     */
    protected void findMaxSeriesValue() {
        CoordinateConverter converter = getCoordinates();
        final int categories = getCategoryCount();
        final int series = getSeriesCount();

        com.tf.awt.geom.Point2D p = getValuePoint();

        for(int s=0; s < series; s++) {
            for(int c=0; c<categories; c++) {
                DataCell d = getPoint(c, s);
                if(d != null) {
                    com.tf.awt.geom.Point2D point = converter.toPoint2D(d);
                    double x = point.getX();
                    double y = point.getY();

                    double length = (float) Math.abs(p.getY() - y);

                    // A cell below the value point (larger y) starts the rectangle at the value
                    // point, so its height stays positive.
                    if(point.getY() > p.getY()) {
                        y = p.getY();
                    }

                    if(length > 0) {

                        double barWidth = barSize;
                        Rectangle2D.Double r = null;

                        int legendWidth = getChart().getLegendControl().width;
                        boolean barIsVisible = true;
                        // Take barSize 20 and a legend control width of 300. x -25 and x 300 hide
                        // the column. x -5 moves it to 0 with width 10. x 290 keeps x with width
                        // 10. x 100 draws the full 100..120.
                        if (x + barWidth <= 0.0) {
                            barIsVisible = false;
                        } else if (x >= ((double)legendWidth)) {
                            barIsVisible = false;
                        } else if (x < 0.0) {
                        	x = 0.0;
                        	barWidth = barWidth / 2;
                        	r = new Rectangle2D.Double(x, y, barWidth, length);
                        } else if (x + barWidth > legendWidth) {
                        	barWidth = barWidth / 2;
                        	r = new Rectangle2D.Double(x, y, barWidth, length);
                        } else {
                        	r = new Rectangle2D.Double(x, y, barWidth, length);
                        }

                        if (barIsVisible) {
                    		ShapeView v = new ShapeView(getChartModel().getAxisFormat(c, s), view);
                            v.setShape(c, s, r);
                    		view.addChild(v);
                    	}
                    }
                }
            }
        }
    }

}
