/*
 * Draws a trendline controller's curve path using the line format of its series' chart group. As a
 * container painter, it paints the children before this content.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.PointRef;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.TrendlineCtrl;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.DrawOptions;

/**
 * Painter for a trendline curve.
 */
public final class ShapePainter extends ContainerPainter{

	private static ThreadLocal<float[]> floatBuffer = new ThreadLocal<float[]>();
	
	/**
	 * Constructor
	 * @param controller
	 */
	public ShapePainter(ViewNode controller) {
		super(controller);
	}

	/**
	 * Draws shape
	 */
	@Override
	public final void paintContent(ChartRenderer<?> g) {
		TrendlineCtrl tc = (TrendlineCtrl) controller;        
		com.tf.awt.geom.GeneralPath trendPath = tc.curvePath;
		
		// When no path has been computed, nothing is drawn for the curve.
		if(trendPath != null) {			
			g.drawFilledShape(trendPath,((PointRef) tc.data).series.chartGroup.lineFormat,
					new DrawOptions((short) 1, 0));
		}
	}
}
