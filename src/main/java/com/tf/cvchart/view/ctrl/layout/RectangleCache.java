/*
 * Hands out bounds rectangles used as size limits when fitting chart labels, each scaled from the
 * chart's size minus a padding of 15 times the view scale. Every getter fills and returns one
 * static rectangle of its own, so a later call overwrites what an earlier caller still holds. The
 * methods are synchronized only while filling; callers must use the result before the next call of
 * the same getter.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ctrl.AxisNode;

import com.tf.awt.Rectangle;

public final class RectangleCache {
    private static com.tf.awt.Rectangle seriesBounds;
    private static com.tf.awt.Rectangle labelBounds;
    private static com.tf.awt.Rectangle titleBounds;
    private static com.tf.awt.Rectangle pieBounds;
    private static com.tf.awt.Rectangle outerBounds;

    static  {
        seriesBounds = new Rectangle();
        labelBounds = new Rectangle();
        titleBounds = new Rectangle();
        pieBounds = new Rectangle();
        outerBounds = new Rectangle();
    }


    /**
     * Starts from a copy of the chart bounds, so x and y are kept. With an 800 by 600 chart at
     * scale 1, a wrapping tick gives 690 by 285, position 1 gives 266 by 285, and any other
     * position gives 266 by 570.
     */
    public static synchronized com.tf.awt.Rectangle getSeriesBounds(com.tf.cvchart.view.ctrl.ChartController pChart, com.tf.cvchart.view.ctrl.AxisNode pTick) {
        Rectangle chartRect = pChart.getBounds();
        seriesBounds.setBounds(chartRect);
        byte position = pTick.getPosition();

        if (ChartLayoutBase.isWrapping(pTick)) {
        	seriesBounds.width = (int)(chartRect.width * 0.9 - getPadding(pChart)*2);
        	seriesBounds.height = (int)(chartRect.height * 0.5f - getPadding(pChart));  	
        } else if (position == 1) {
            seriesBounds.width = (int)(chartRect.width * 0.33333334f);
            seriesBounds.height = (int)(chartRect.height * 0.5f - getPadding(pChart));
        } else {
            seriesBounds.width = (int)(chartRect.width * 0.33333334f);
            seriesBounds.height = chartRect.height - getPadding(pChart) * 2;
        }

        return seriesBounds;
    }

    /**
     * Only width and height are set; x and y keep whatever values the shared rectangle already
     * had, which stay 0 unless changed elsewhere.
     */
    public static synchronized com.tf.awt.Rectangle getLabelBounds(com.tf.cvchart.view.ctrl.ChartController pChart) {
        labelBounds.width = pChart.width - getPadding(pChart)*2;
        labelBounds.height = (int)(pChart.height * 0.5f - getPadding(pChart));
        return labelBounds;
    }

    /**
     * With an 800 by 600 chart at scale 1, orientation 1 gives 170 by 370, and any other
     * orientation gives 503 by 120.
     */
    public static synchronized com.tf.awt.Rectangle getPieBounds(com.tf.cvchart.view.ctrl.ChartController pChart, AxisView pAxis) {
        if (pAxis.getOrientation() == 1) {
            pieBounds.width = pChart.width / 4 - getPadding(pChart)*2;
            pieBounds.height = (int)(pChart.height * 0.6666667f - getPadding(pChart)*2);
        } else {
            pieBounds.width = (int)(pChart.width * 0.6666667f - getPadding(pChart)*2);
            pieBounds.height = pChart.height / 4 - getPadding(pChart)*2;
        }
        return pieBounds;
    }

    public static synchronized com.tf.awt.Rectangle getTitleBounds(com.tf.cvchart.view.ctrl.ChartController pChart) {
        titleBounds.width = pChart.width;
        titleBounds.height = (int)(pChart.height * 0.5f);
        return titleBounds;
    }

    /**
     * The cast truncates, so a scale of 0.5 gives 7.
     */
    private static int getPadding(ChartController pChart) {
        return (int)(pChart.view.getScale() * 15.0f);
    }
}
