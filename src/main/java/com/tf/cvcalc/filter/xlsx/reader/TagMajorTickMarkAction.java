/*
 * Maps c:majorTickMark onto the majorTickMark of the current axis' default format through
 * toTickMark.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:majorTickMark
 * </pre>
 * The major tick marks of the axis being read (none, in, out, cross -> 0, 1, 2, 3 as the tick record
 * keeps them; TagAxIdAction starts each axis at 2, out).
 */
class TagMajorTickMarkAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagMajorTickMarkAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	/** none 0, in 1, out 2, cross 3; a missing value is the schema's default, cross. */
	static byte toTickMark(String val) {
		if ("none".equals(val))
			return 0;
		if ("in".equals(val))
			return 1;
		if ("out".equals(val))
			return 2;
		// Every other string also lands here, so an unknown value and a missing one both give 3.
		return 3;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup axis = drawingMLChartImporter.axisInformation.currentAxisDoc;
		// Without a current axis or its default format, the value is dropped; val in stores 1.
		if (axis == null || axis.defaultFormat == null)
			return;
		axis.defaultFormat.majorTickMark = toTickMark(atts.getValue("val"));
	}
}
