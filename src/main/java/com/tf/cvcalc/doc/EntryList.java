/*
 * Keeps a sheet's page breaks for one direction, where a full-length break at an index takes
 * precedence over partial breaks at the same index; clone copies each break.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.LimitSource;

import java.util.ArrayList;
import java.util.List;

public final class EntryList implements PageBreakContainer, Cloneable {
	List<PageBreak> entries = new ArrayList<>();

	@Override
	public final void addBreak(LimitSource source, PageBreak entry, boolean isColumn) {
		// The column case tests against the last column and the row case against the last row; two
		// partial breaks at one index are both kept.
		if (isColumn) {
			if (CellEntries.isAtLastColumn(source, entry)) {
				for (int i = 0; i < entries.size(); ++i) {
					PageBreak previous = entries.get(i);
					if (entry.index == previous.index) {
						if (CellEntries.isAtLastColumn(source, previous)) {
							return;
						}
						// A full break replaces partial ones; stepping i back keeps the next
						// element, now shifted into slot i, from being skipped.
						entries.remove(i);
						--i;
					}
				}
			} else {
				for (int i = 0; i < entries.size(); ++i) {
					PageBreak previous = entries.get(i);
					if (entry.index == previous.index && CellEntries.isAtLastColumn(source, previous)){
						return;
					}
				}
			}
			entries.add(entry);
			return;
		}

		if (CellEntries.isAtLastRow(source, entry)) {
			for (int i = 0; i < entries.size(); ++i) {
				PageBreak previous = entries.get(i);
				if (entry.index == previous.index) {
					if (CellEntries.isAtLastRow(source, previous)) {
						return;
					}
					entries.remove(i);
					--i;
				}
			}
		} else {
			for (int i = 0; i < entries.size(); ++i) {
				PageBreak previous = entries.get(i);
				if (entry.index == previous.index && CellEntries.isAtLastRow(source, previous)) {
					return;
				}
			}
		}

		entries.add(entry);
	}

	@Override
	public final Object clone() {
		EntryList list = new EntryList();
		for (Object o : entries) {
			PageBreak e = (PageBreak) o;
			e = (PageBreak) e.clone();
			list.entries.add(e);
		}
		return list;
	}
}
