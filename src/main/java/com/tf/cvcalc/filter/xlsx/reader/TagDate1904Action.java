/*
 * Sets the workbook's 1904 date setting from the chart's date1904 val: absent, "1" or "true" mean
 * on, and any other value means off. The value is stored in the book's settings rather than in the
 * chart document.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:date1904
 * </pre>
 * Whether the chart's date values count from 1904. The element's val defaults to true when absent.
 */
class TagDate1904Action extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagDate1904Action(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		String val = atts.getValue("val");
		boolean date1904 = val == null || "1".equals(val) || "true".equals(val);
		drawingMLChartImporter.book.getSettings().setDate1904(date1904);
	}
}
