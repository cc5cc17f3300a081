/*
 * Allocates a rows-by-columns grid that matches the range, indexed from its top-left cell.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Cached results of a rule for the cells of one range; values[row - rowOffset][col - colOffset]
 * is null until the cell's result has been calculated.
 */
public final class CellCache {
	public final int rowOffset;
	public final int colOffset;
	public final Object[][] values;

	public CellCache(CellRange range) {
		rowOffset = range.firstRow;
		colOffset = range.firstCol;
		// The bounds are inclusive, hence the +1. Rows 5 to 7 give 3 rows, and row 5 maps to
		// values[0].
		values = new Object[range.lastRow - range.firstRow + 1][range.lastCol - range.firstCol + 1];
	}
}
