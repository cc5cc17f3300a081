/*
 * A WorkbookContext bound to a CVWorkbook; the constructor only forwards the workbook to the
 * superclass.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.WorkbookContext;

/**
 * The document context of a calc workbook: creating it makes it the workbook's document info
 * ({@link CVWorkbook#getSheetCollection()}), which holds the workbook's properties.
 */
public class CVSheetCollection extends WorkbookContext {
	public CVSheetCollection(CVWorkbook workbook) {
		super(workbook);
	}
}
