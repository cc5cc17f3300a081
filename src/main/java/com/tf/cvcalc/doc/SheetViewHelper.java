/*
 * Keeps no state; the constructor ignores the sheet it is given.
 */
package com.tf.cvcalc.doc;

/**
 * The view helper of a sheet (CVSheet.viewHelper). No member of it is used by the sheet's callers.
 */
public final class SheetViewHelper {
	public SheetViewHelper(CVSheet sheet) {
	}
}
