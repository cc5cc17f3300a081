/*
 * Reuses TagNumLitAction unchanged and only passes data type 3 to its constructor.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * c:cat/c:strLit, c:val/c:strLit, ...
 * </pre>
 * As TagNumLitAction, with text points: the categories are text (data type 3).
 */
class TagStrLitAction extends TagNumLitAction {

	TagStrLitAction(DrawingMLChartImporter drawingMLChartImporter) {
		super(drawingMLChartImporter, (short) 3);
	}
}
