/*
 * Helpers for page-break lists: a linear scan of a sheet's row or column breaks for an index, and
 * tests for whether a break spans from 0 to the sheet's limit.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.LimitSource;

import java.util.List;

public final class CellEntries {

	// / Returns whether a break exists at the given index.
	public static boolean containsEntry(CVSheet sheet, int index,
			boolean direction) {
		List<PageBreak> entries = direction ? sheet.layoutInfo.rowBreaks.entries
				: sheet.layoutInfo.colBreaks.entries;
		for (int i = 0; i < entries.size(); ++i) {
			PageBreak entry = entries.get(i);
			if (entry.index == index) {
				return true;
			}
		}
		return false;
	}

	/**
	 * EntryList.addBreak uses these tests to tell full-length breaks from partial ones.
	 */
	public static boolean isAtLastColumn(LimitSource source, PageBreak entry) {
		return entry.start == 0 && entry.end == source.getMaxColumn();
	}

	public static boolean isAtLastRow(LimitSource source, PageBreak entry) {
		return entry.start == 0 && entry.end == source.getMaxRow();
	}
}
