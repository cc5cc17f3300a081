/*
 * Reuses TagNumCacheAction unchanged and only passes data type 3 to its constructor.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * <pre>
 * c:numRef/c:strCache, c:strRef/c:strCache
 * </pre>
 * As TagNumCacheAction, with text points: the categories are text (data type 3).
 */
class TagStrCacheAction extends TagNumCacheAction {

	TagStrCacheAction(DrawingMLChartImporter drawingMLChartImporter) {
		super(drawingMLChartImporter, (short) 3);
	}
}
