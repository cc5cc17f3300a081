/*
 * Opens a scatter group whose points are drawn as bubbles when c:bubbleChart starts. When the
 * element ends, it advances the chart order, applies default 2D fills, and adjusts data label
 * visibility.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.charttype.ScatterChartRec;
import org.xml.sax.Attributes;

/**
 * <pre>
 * c:bubbleChart
 * </pre>
 * Completes a bubble chart when its element ends, as TagBarChartAction does for a bar chart: the next chart
 * element gets the next group, and the series that carry no format of their own take the chart style's
 * fills (2D).
 */
class TagBubbleChartAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagBubbleChartAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void end(String name) {
		// Incremented at end so every series of this bubble chart stays in the current group.
		drawingMLChartImporter.axisInformation.chartOrder++;
		drawingMLChartImporter.applyDefaultStyleToDataPoints_Fills2D();
		drawingMLChartImporter.adjustVisibleEntireDataLabel();
	}

	@Override
	public void start(String name, Attributes atts) {
		// fBubbles: the scatter group draws its points as bubbles.
		ScatterChartRec bubbles = new ScatterChartRec();
		bubbles.drawLines = true;
		// Bubbles share the scatter record type; drawLines set on the new record is what
		// distinguishes them.
		TagGroupingAction.openGroup(drawingMLChartImporter, 11, bubbles, false);
	}
}
