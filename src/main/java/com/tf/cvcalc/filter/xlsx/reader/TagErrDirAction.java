/*
 * Sets the shared direction flag for the current error bars. TagErrBarsAction resets it to false,
 * so only an explicit val of x makes it true; any other value, or a missing one, means y.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:errDir
 * </pre>
 * The direction of the error bars being read: x (horizontal, scatter and bubble charts) or y.
 */
class TagErrDirAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagErrDirAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		drawingMLChartImporter.axisInformation.isErrBarDirectionX = "x".equals(atts.getValue("val"));
	}
}
