/*
 * Writes the tick label position of the axis being read into that axis's default format.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:tickLblPos
 * </pre>
 * Where the tick labels of the axis being read go: none 0, low 1, high 2, nextTo 3 (TagAxIdAction's
 * default).
 */
class TagTickLblPosAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagTickLblPosAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup axis = drawingMLChartImporter.axisInformation.currentAxisDoc;
		// The element is skipped when no axis is being read or the axis has no default format.
		if (axis == null || axis.defaultFormat == null)
			return;
		String val = atts.getValue("val");
		int position;
		// A missing val, "nextTo" or any value not named here maps to 3.
		if ("none".equals(val))
			position = 0;
		else if ("low".equals(val))
			position = 1;
		else if ("high".equals(val))
			position = 2;
		else
			position = 3;
		axis.defaultFormat.tickLabelPosition = position;
	}
}
