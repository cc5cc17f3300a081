/*
 * Runs chart post-processing once the c:chart element closes.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:chart
 * </pre>
 * When the chart element ends, everything in it (title, plot area, legend) has been read, and the
 * importer's post-processing runs: axis slots, crossings, series numbering, trendline labels, title font.
 */
class TagChartAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagChartAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
	}

	@Override
	public void end(String name) {
		// Deferred to end because post-processing needs every axis, series and title already read.
		drawingMLChartImporter.doPostProcessForChartDoc();
	}
}
