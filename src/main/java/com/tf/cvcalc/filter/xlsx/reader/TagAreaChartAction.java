/*
 * Opens a chart group for a 2D area chart when c:areaChart starts. When the element ends, it
 * advances the chart order, applies default 2D fills to the data points, and adjusts data label
 * visibility.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.charttype.AreaChartRec;
import org.xml.sax.Attributes;

/**
 * <pre>
 * c:areaChart
 * </pre>
 * Completes a 2D area chart when its element ends, as TagBarChartAction does for a bar chart: the next chart
 * element gets the next group, and the series that carry no format of their own take the chart style's
 * fills (2D).
 */
class TagAreaChartAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagAreaChartAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void end(String name) {
		// Incremented at end, after this chart's nested elements have used the current order.
		drawingMLChartImporter.axisInformation.chartOrder++;
		drawingMLChartImporter.applyDefaultStyleToDataPoints_Fills2D();
		drawingMLChartImporter.adjustVisibleEntireDataLabel();
	}

	@Override
	public void start(String name, Attributes atts) {
		TagGroupingAction.openGroup(drawingMLChartImporter, 6, new AreaChartRec(), false);
	}
}
