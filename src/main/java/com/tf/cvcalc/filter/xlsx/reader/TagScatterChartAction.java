/*
 * Opens a chart group with a Scatter type record when c:scatterChart starts, so its child elements
 * can look the group up, and closes it when the element ends.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.rec.charttype.ScatterChartRec;
import org.xml.sax.Attributes;

/**
 * <pre>
 * c:scatterChart
 * </pre>
 * Completes a scatter chart when its element ends, as TagBarChartAction does for a bar chart: the next chart
 * element gets the next group, and the series that carry no format of their own take the chart style's
 * lines and markers.
 */
class TagScatterChartAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagScatterChartAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void end(String name) {
		// chartOrder is advanced before the defaults are applied, the same order
		// TagRadarChartAction uses; series read after this point link to the next group.
		drawingMLChartImporter.axisInformation.chartOrder++;
		drawingMLChartImporter.applyDefaultStyleToDataPoints_Lines_Markers();
		drawingMLChartImporter.adjustVisibleEntireDataLabel();
	}

	@Override
	public void start(String name, Attributes atts) {
		TagGroupingAction.openGroup(drawingMLChartImporter, 9, new ScatterChartRec(), false);
	}
}
