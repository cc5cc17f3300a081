/*
 * Has the hi-low lines helper make the line with id 0 for the current chart group when dropLines
 * starts.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:lineChart/c:dropLines, c:areaChart/c:dropLines
 * </pre>
 * The chart group draws drop lines: its CrtLine of id 0 (see TagHiLowLinesAction.makeLine).
 */
class TagDropLinesAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagDropLinesAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		TagHiLowLinesAction.makeLine(drawingMLChartImporter, (short) 0);
	}
}
