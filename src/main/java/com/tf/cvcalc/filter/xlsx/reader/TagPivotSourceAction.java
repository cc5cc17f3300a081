/*
 * Resets axisInformation.formatIndex to 0 when a pivot source element opens, so any earlier value
 * is discarded before c:fmtId sets it.
 */
package com.tf.cvcalc.filter.xlsx.reader;


import org.xml.sax.Attributes;

/**
 * <pre>
 * c:chartSpace/c:pivotSource
 * </pre>
 * The pivot table a pivot chart shows; its c:fmtId picks the pivot format (axisInformation.formatIndex), 0 until then.
 */
class TagPivotSourceAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagPivotSourceAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		drawingMLChartImporter.axisInformation.formatIndex = 0;
	}
}
