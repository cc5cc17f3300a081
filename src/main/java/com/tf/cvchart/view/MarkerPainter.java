/*
 * Paints a marker view as one cell box, built from the line, area and fill-effect formats of its
 * drop-bar document data.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.DropBarDoc;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.MarkerView;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.DrawOptions;

/**
 * Painter for marker shapes.
 */
public final class MarkerPainter extends ChartPainter {

	/**
	 * Constructor
	 * @param controller Controller whose view is painted.
	 */
	public MarkerPainter(ViewNode controller) {
		super(controller);
	}
	
	/**
	 * Paints the marker.
	 */
	@Override
	public final void paintContent(ChartRenderer<?> g) {
		MarkerView cCtrl = (MarkerView)controller;
		// The part code given to drawCellBox is 39 when markerStyle is 0, and 0 for any other
		// style.
		int initObject = (cCtrl.markerStyle == 0) ? 39 : 0;
		g.drawCellBox(cCtrl.getBounds(),
							((DropBarDoc) cCtrl.data).lineFormat, ((DropBarDoc) cCtrl.data).areaFormat, ((DropBarDoc) cCtrl.data).fillEffect,
							new DrawOptions(), initObject);		
	}	
}
