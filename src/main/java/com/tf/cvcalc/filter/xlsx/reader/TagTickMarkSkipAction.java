/*
 * Copies the val of c:tickMarkSkip into the tickInterval of the current axis's chartTitle record.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartGroup;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:tickMarkSkip
 * </pre>
 * How many categories lie between two tick marks of the category (or series) axis being read: the category
 * range's tick interval.
 */
class TagTickMarkSkipAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagTickMarkSkipAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		ChartGroup axis = drawingMLChartImporter.axisInformation.currentAxisDoc;
		// Nothing happens when no axis is being read or the axis has no chartTitle record.
		if (axis == null || axis.chartTitle == null)
			return;
		try {
			// "2" sets 2. Text that is not a short, or a missing val, throws
			// NumberFormatException, which is logged at debug level and leaves the interval as it
			// was.
			axis.chartTitle.tickInterval = Short.parseShort(atts.getValue("val"));
		} catch (NumberFormatException ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
		}
	}
}
