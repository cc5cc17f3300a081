package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;

/**
 * Reads the cells of reference arguments into the values a function works on, under rules of its
 * own (SUBTOTAL: cells that are themselves subtotals take no part).
 */
public interface RefEvaluator {

	/**
	 * @param sheetIndex the sheet a range without a sheet of its own is read from
	 * @param errorsCount an error cell raises its error (else it is left out or counted as 0)
	 * @param skipErrors with errorsCount unset, an error cell is left out rather than counted as 0
	 * @return the numbers of the ranges' cells, in range order
	 */
	RangeArg toRangeArg(Workbook book, int sheetIndex, CellRange[] ranges, boolean errorsCount, boolean skipErrors);
}
