/*
 * Sets the reverse flag of the axis being read when val is maxMin and clears it for any other
 * value, including an absent one.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvchart.doc.ChartGroup;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:scaling/c:orientation
 * </pre>
 * maxMin reverses the axis being read (minMax, the default, keeps it): a value axis's value range, a
 * category or series axis's category range. doPostProcessForChartDoc reads these to flip the crossing.
 */
class TagOrientationAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagOrientationAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup axis = drawingMLChartImporter.axisInformation.currentAxisDoc;
		if (axis == null)
			return;
		boolean reversed = "maxMin".equals(atts.getValue("val"));
		// The value range (title) is preferred; the category range (chartTitle) is used only when
		// there is no value range, and an axis with neither is left alone.
		if (axis.title != null)
			axis.title.reverse = reversed;
		else if (axis.chartTitle != null)
			axis.chartTitle.reverse = reversed;
	}
}
