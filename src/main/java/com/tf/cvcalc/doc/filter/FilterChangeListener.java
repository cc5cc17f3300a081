/*
 * Callbacks a workbook drives; sheets are named by index, and onRangeChanged also gives the
 * range's new first row.
 */
package com.tf.cvcalc.doc.filter;

/**
 * Told by a workbook when it has loaded, when a sheet changed and when a sheet's range changed.
 */
public interface FilterChangeListener {
	void onLoad();

	void onRangeChanged(int sheetIndex, int newFirstRow);

	void onSheetChanged(int sheetIndex);
}
