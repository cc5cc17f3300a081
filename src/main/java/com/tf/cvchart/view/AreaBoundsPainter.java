/*
 * Draws the connector segments that the view node's geometry controller has built, using the line
 * format the controller returns. Painting does nothing when that format is null.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AbstractGeometryController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.data.PaintOptions;
import com.tf.cvchart.view.ctrl.data.PointData;

import java.util.ArrayList;

/**
 * Paints the connector lines of a plot (the series lines between the stacks of a bar chart, the
 * two lines from a pie to its second pie) with the chart group's series-line format. A group
 * without that format has no series lines, so nothing is drawn for it.
 */
public final class AreaBoundsPainter extends ChartPainter {

	public AreaBoundsPainter(ViewNode controller) {
		super(controller);
	}

	@Override
	public final void paintContent(ChartRenderer<?> renderer) {
		// The cast requires the node given to the constructor to be an AbstractGeometryController;
		// any other node type throws ClassCastException here.
		AbstractGeometryController lines = (AbstractGeometryController) controller;
		LineFormatRec lineFormat = lines.getDepth();
		if (lineFormat == null) {
			return;
		}

		ArrayList<PointData> segments = lines.shapes;
		for (int i = 0; i < segments.size(); i++) {
			// Each segment gets a new PaintOptions, so options changed while drawing one segment
			// never carry over to the next.
			renderer.drawFilledShape(segments.get(i).shape, lineFormat, new PaintOptions());
		}
	}
}
