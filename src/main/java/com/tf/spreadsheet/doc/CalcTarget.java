/*
 * Wraps one workbook's context so the calculation context can hold the open workbook and reach it
 * again.
 */
package com.tf.spreadsheet.doc;

/**
 * An open workbook registered with the CalcContext (addTarget), found again by its document.
 */
public class CalcTarget {

	private final WorkbookContext context;

	public CalcTarget(WorkbookContext context) {
		this.context = context;
	}

	public WorkbookContext getContext() {
		return context;
	}
}
