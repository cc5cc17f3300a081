/*
 * Reads the val of a chart style element as an integer and stores it as the chart document's
 * styleId when it falls between 1 and 48.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;

import org.xml.sax.Attributes;

/**
 * <pre>
 * c:chartSpace/c:style (and c14:style, whose values are the same styles plus 100)
 * </pre>
 * The chart's built-in style number, 1 to 48 (ChartModel.styleId; 2 when the file gives none), which the
 * default fills, lines and font colours are chosen by.
 */
class TagChartStyleAction extends TagAction {

	private final DrawingMLChartImporter drawingMLChartImporter;

	TagChartStyleAction(DrawingMLChartImporter drawingMLChartImporter) {
		this.drawingMLChartImporter = drawingMLChartImporter;
	}

	@Override
	public void start(String name, Attributes atts) {
		int style;
		try {
			// A missing or non-numeric val makes parseInt throw NumberFormatException, which is
			// logged, and styleId keeps its earlier value.
			style = Integer.parseInt(atts.getValue("val"));
		} catch (NumberFormatException ex) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
			return;
		}
		// Folds the c14 range onto the plain one, so 126 becomes 26; a plain value such as 26 is
		// left as it is.
		if (style > 100)
			style -= 100;
		// Anything still outside 1 to 48 after folding, such as 0 or 149, is dropped, and styleId
		// keeps its earlier value.
		if (1 <= style && style <= 48)
			drawingMLChartImporter.chartDoc.styleId = style;
	}
}
