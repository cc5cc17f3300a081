/*
 * On start, opens a chart group of type 4 with a new PieChartRec and false as the last argument.
 * When the element ends, it moves chartOrder on for the next chart type element, applies the
 * default 2D fills to points without their own format and adjusts data label visibility.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.charttype.PieChartRec;
import org.xml.sax.Attributes;

/**
 * <pre>
 * c:pieChart
 * </pre>
 * Completes a 2D pie chart when its element ends, as TagBarChartAction does for a bar chart: the next chart
 * element gets the next group, and the series that carry no format of their own take the chart style's
 * fills (2D).
 */
class TagPieChartAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagPieChartAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void end(String name) {
		drawingMLChartImporter.axisInformation.chartOrder++;
		drawingMLChartImporter.applyDefaultStyleToDataPoints_Fills2D();
		drawingMLChartImporter.adjustVisibleEntireDataLabel();
	}

	@Override
	public void start(String name, Attributes atts) {
		TagGroupingAction.openGroup(drawingMLChartImporter, 4, new PieChartRec(), false);
	}
}
