/*
 * Unchecked; it carries the filled area so a caller can still use what was imported before the
 * limit.
 */
package com.tf.cvcalc.filter;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Thrown when imported data reaches past the sheet's limits; holds the area that was filled.
 */
public class ExternalImportOverRangeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final CellRange filledArea;

	public ExternalImportOverRangeException(CellRange filledArea) {
		super();
		this.filledArea = filledArea;
	}

	public CellRange getFilledArea() {
		return filledArea;
	}
}
