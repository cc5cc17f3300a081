/*
 * Copies the val of c:tickLblSkip into the labelInterval of the current axis's chartTitle record.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartGroup;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:tickLblSkip
 * </pre>
 * How many categories lie between two tick labels of the category (or series) axis being read: the category
 * range's label interval.
 */
class TagTickLblSkipAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagTickLblSkipAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup axis = drawingMLChartImporter.axisInformation.currentAxisDoc;
		// Nothing happens when no axis is being read or the axis has no chartTitle record.
		if (axis == null || axis.chartTitle == null)
			return;
		try {
			// "3" sets 3. "abc", an out-of-range "40000" or a missing val throw
			// NumberFormatException, which is logged at debug level and leaves the interval as it
			// was.
			axis.chartTitle.labelInterval = Short.parseShort(atts.getValue("val"));
		} catch (NumberFormatException ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
		}
	}
}
