/*
 * Plain holder of a sheet's WSBOOL flags, which are set by assigning the public fields, plus an
 * append-only list of the sheet's hyperlink drawings.
 */
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet's options from its WSBOOL record (outline, dialog sheet, formula entry flags) and the
 * sheet's hyperlinks.
 */
public final class SheetOptions {
	/** page breaks inserted automatically are shown */
	public boolean showAutoBreaks;
	/** the sheet is a dialog sheet */
	public boolean dialogSheet;
	/** outline styles are applied */
	public boolean applyStyles;
	/** summary rows are below the detail */
	public boolean rowSumsBelow;
	/** summary columns are right of the detail */
	public boolean colSumsRight;
	/** outline symbols are shown (WSBOOL 0x400) */
	public boolean fitToPageFlag;
	/** alternate expression evaluation */
	public boolean altExprEval;
	/** alternate formula entry */
	public boolean altFormulaEntry;

	/**
	 * Created with the object and never replaced; entries keep the order of addHyperlink calls,
	 * and duplicates are kept as given.
	 */
	private final List<Drawing> hyperlinks = new ArrayList<Drawing>();

	public void addHyperlink(Drawing link) {
		hyperlinks.add(link);
	}
}
