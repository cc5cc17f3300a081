/*
 * Passes c:serLines to TagHiLowLinesAction.makeLine with line id 2. Only the element's presence
 * counts; none of its attributes is read.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:barChart/c:serLines, c:ofPieChart/c:serLines
 * </pre>
 * The chart group draws series lines: its CrtLine of id 2 (see TagHiLowLinesAction.makeLine).
 */
class TagSerLinesAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagSerLinesAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		TagHiLowLinesAction.makeLine(drawingMLChartImporter, (short) 2);
	}
}
