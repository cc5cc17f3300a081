/*
 * Holds parallel per-era year bounds and name lists built by LocaleTables.buildYearTable;
 * getNameTable returns month names for any index other than 2 or 3.
 */
package com.tf.spreadsheet.doc.format;

public final class YearTable {

	long[] startYears = null;
	long[] endYears = null;

	String[] monthNames = null;
	String[] shortMonthNames = null;
	String[] dayNames = null;

	public final String[] getNameTable(int idx) {

		switch (idx) {
		case 1:
			return monthNames;
		case 2:
			return shortMonthNames;
		case 3:
			return dayNames;
		}

		return monthNames;
	}

	public final long[] getLongTable(boolean islast) {

		if (islast) {
			return endYears;
		}
		return startYears;
	}
}
