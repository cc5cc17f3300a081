/*
 * Keeps no state: the constructor receives the sheet and stores nothing.
 */
package com.tf.cvcalc.doc;

/**
 * The print titles of a sheet (CVSheet.printTitles); the titles themselves are kept in the page
 * setup (PageSetup2). No member of it is used by the sheet's callers.
 */
public final class SheetPrintTitles {
	public SheetPrintTitles(CVSheet sheet) {
	}
}
