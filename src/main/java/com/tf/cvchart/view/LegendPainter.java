package com.tf.cvchart.view;

import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.TextLabelController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.DrawOptions;

/**
 * Painter for legend text that also draws a trendline icon.
 */
public final class LegendPainter extends ChartElementView {

	public LegendPainter(ViewNode controller) {
		super(controller);
	}
	
	
	/**
	 * Paints the trendline.
	 */
	@Override
	public final void paintContent(ChartRenderer<?> g) {
		TextLabelController lc = (TextLabelController)controller;
		
		// The inherited text is painted first so the icon is drawn over it.
		super.paintContent(g);
		
		//Paint the trendline icon over the legend
		g.drawFilledShape(lc.getBounds(),((SeriesFormat)lc.data).trendInfo.lineFormat,
						new DrawOptions((short)1, 0));		
	}
}
