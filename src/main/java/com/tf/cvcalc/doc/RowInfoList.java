/*
 * Keeps row runs as RowInfo objects and adds two backward scans over the runs array that find the
 * last relevant row. Each scan adds the array position and offset to the caller's value, or
 * returns -1 when runs is null or nothing matches.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellFormatRun;
import com.tf.spreadsheet.doc.CellFormatRunMap;
import com.tf.spreadsheet.doc.format.CellFormatTable;

public final class RowInfoList extends CellFormatRunMap {
	protected RowInfoList() {
	}

	protected RowInfoList(boolean tag) {
		super(true);
	}

	protected final int findLastIndexByFormat(CellFormatTable format, int end) {
		if (runs != null) {
			for (int i = runs.length - 1; i >= 0; --i) {

				// Hidden rows are skipped, and a visible row counts only if findFirstNonEmpty
				// finds an entry for this format.
				if (runs[i] != null && ((RowInfo) runs[i]).isHidden() == false) {
					if (runs[i].findFirstNonEmpty(format) >= 0) {
						// For example, end 0, i 3 and offset 10 give 13.
						end += i + offset;
						return end;
					}
				}
			}
		}

		return -1;
	}

	protected final int expandTo(int last) {

		if (runs != null) {
			for (int i = runs.length - 1; i >= 0; --i) {
				// The first non-null run from the end whose last index is at least 0 ends the
				// scan.
				if (runs[i] != null && runs[i].getLastIndex() >= 0) {
					return (last + i + offset);
				}
			}
		}

		return -1;
	}

	@Override
	protected final CellFormatRun createRunSized(short type, boolean checkSum,
			int s, int e) {
		// Every new run gets format index 0.
		return new RowInfo(type, (short) 0, checkSum, s, e);
	}

	@Override
	protected final CellFormatRun createRun(short type, boolean checkSum) {
		return new RowInfo(type, (short) 0, checkSum);
	}
}
