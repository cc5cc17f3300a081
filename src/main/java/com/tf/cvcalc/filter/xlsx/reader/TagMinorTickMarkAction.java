/*
 * Copies the minor tick mark setting into the default format of the axis being read, decoding the
 * val attribute with the same helper the major tick marks use.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:minorTickMark
 * </pre>
 * The minor tick marks of the axis being read, coded as for c:majorTickMark.
 */
class TagMinorTickMarkAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagMinorTickMarkAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup axis = drawingMLChartImporter.axisInformation.currentAxisDoc;
		// Nothing is written when no axis is open or the axis has no default format yet.
		if (axis == null || axis.defaultFormat == null)
			return;
		axis.defaultFormat.minorTickMark = TagMajorTickMarkAction.toTickMark(atts.getValue("val"));
	}
}
