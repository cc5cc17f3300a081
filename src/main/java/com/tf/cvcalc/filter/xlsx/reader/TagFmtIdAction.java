/*
 * Copies the c:fmtId val into the shared axisInformation as a short, or 0 when it is missing or
 * not a number; nothing else happens here.
 */
package com.tf.cvcalc.filter.xlsx.reader;


import org.xml.sax.Attributes;

/**
 * <pre>
 * c:pivotSource/c:fmtId
 * </pre>
 * Which of the pivot formats (c:pivotFmts, by their c:idx) the chart uses: axisInformation.formatIndex.
 */
class TagFmtIdAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagFmtIdAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		drawingMLChartImporter.axisInformation.formatIndex = (short) TagGroupingAction.intOf(atts, 0);
	}
}
