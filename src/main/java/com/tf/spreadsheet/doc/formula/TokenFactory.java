/*
 * Builds 3D reference tokens from an extern sheet entry and a range, choosing the token kind from
 * the range's size.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;

/**
 * Makes reference tokens for ranges that come from the model rather than from formula text
 * (FormulaParser2.compileArray).
 */
public final class TokenFactory {
	public final Workbook workbook;

	public TokenFactory(Workbook workbook) {
		this.workbook = workbook;
	}

	/**
	 * @return a 3D reference token to the range through the given extern sheet entry: tRef3d for
	 *         a single cell, else tArea3d
	 */
	public static FormulaNode createRangeNode(int entryIndex, ExternSheetEntry entry, CellRange range) {
		// The sheets come from the extern entry and the bounds from the range; each relative flag
		// is negated for the absolute-flag slots that SheetCellRange takes.
		SheetCellRange ref = new SheetCellRange(entry.firstSheet, !range.isFirstRowRel(), range.firstRow,
				!range.isLastRowRel(), range.firstCol, entry.lastSheet,
				!range.isFirstColRel(), range.lastRow, !range.isLastColRel(), range.lastCol);
		// The entry index is stored on the new range, so the token names its sheet through that
		// entry.
		ref.setSheetIndex(entryIndex);
		// A single cell gives an AreaToken, anything larger an AreaRefToken.
		if (ref.isSingleCell()) {
			return new AreaToken(ref);
		}
		return new AreaRefToken(ref);
	}
}
