/*
 * Holds one native-digit table's digit characters, group labels and two zero-hiding flags for
 * number formatting.
 */
package com.tf.spreadsheet.doc.format;

/**
 * One native-digit table of NumberTextFormatter (the [DBNum] formats), read from the locale's
 * "NumDB" strings: the ten digit characters (null: ASCII digits), the group labels (tens,
 * hundreds, thousands ...), and whether a zero digit and a zero before a unit label are hidden.
 */
final class DigitTable {
	char[] digits;
	char[] groupLabels;
	boolean hideZero;
	boolean hideUnitZero;

	DigitTable(byte kind) {
	}
}
