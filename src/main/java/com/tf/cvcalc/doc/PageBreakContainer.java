package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.LimitSource;

/**
 * The manual page breaks of a sheet in one direction ({@link EntryList}).
 */
public interface PageBreakContainer {
	/**
	 * Adds a break; a break at the index of one already there replaces it.
	 */
	void addBreak(LimitSource source, PageBreak entry, boolean isColumn);
}
