package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;

/**
 * A rule of a conditional format, evaluated for one cell.
 */
public abstract class Criteria {
	/**
	 * @return true when the cell at (row, col) of the sheet satisfies the rule
	 */
	public abstract boolean evaluate(Workbook wb, int sheetRef, int row, int col);
}
