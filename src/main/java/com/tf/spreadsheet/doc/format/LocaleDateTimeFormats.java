/*
 * Carries one locale's compiled long date and time formats together; both arrays are kept exactly
 * as passed, with no copy made.
 */
package com.tf.spreadsheet.doc.format;

/**
 * The compiled long date and time formats of one locale, used by FormatEngine in place of the
 * system formats [$-F800] (long date) and [$-F400] (time).
 */
final class LocaleDateTimeFormats {
	final byte[] dateFormat;
	final byte[] timeFormat;

	LocaleDateTimeFormats(byte[] dateFormat, byte[] timeFormat) {
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
	}
}
