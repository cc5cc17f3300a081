/*
 * Puts a number in A1 with a cell format that names one number format, then compares the text the
 * sheet shows. shown clones the workbook's first cell format, stores the number format index in
 * the copy, and finds or adds an equal format in the store to get the index the cell uses. The
 * string overload first looks the format code up in the style sheet. The @Before method must call
 * initStyleSheet, because both the built-in indices and lookup use it.
 */
package com.tf.spreadsheet.doc.format;

import static org.junit.Assert.assertEquals;

import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.util.NumberParser;
import com.tf.thinkdroid.common.util.CommonInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Numbers as a sheet shows them (getFormattedText) under built-in and custom number formats. */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatTest {
	private Workbook book;
	private SpreadsheetSheet sheet;

	@Before
	public void book() {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		book = new Workbook();
		book.initStyleSheet(); // the built-in formats, as a loader sets them up
		book.insertSheet(0, "Sheet1");
		sheet = book.getSheet(0);
	}

	/** The cell text of value under the number format of that index (what a cell style names). */
	private String shown(double value, int numberFormat) {
		// Cloning leaves format 0 in the store unchanged; only the copy gets the new number
		// format.
		CellFormat style = (CellFormat) book.formatStore.get(0).clone();
		style.fontIndex = (short) numberFormat; // CellFormat keeps the number format index here
		// An equal format already in the store is reused, so repeating a number format does not
		// grow the store.
		short xf = (short) book.formatStore.findOrAddIndex(style, -1);
		// Every call overwrites A1, so each assertion sees only its own value.
		sheet.setNumber(0, 0, value, xf);
		return sheet.getFormattedText(0, 0);
	}

	private String shown(double value, String format) {
		return shown(value, book.styleSheet.lookup(format));
	}

	@Test
	public void builtInFormatsByIndex() {
		assertEquals("3/15/2023", shown(45000, 14)); // date
		assertEquals("12.34%", shown(0.1234, 10)); // percent
		assertEquals("$1,234.50", shown(1234.5, 7)); // currency, positive section
		assertEquals("($1,234.50)", shown(-1234.5, 7)); // negative section: no minus sign
		assertEquals("1,234,567", shown(1234567, 3)); // thousands
		assertEquals("1 1/4", shown(1.25, 12)); // fraction
		assertEquals("1.23E+04", shown(12345, 11)); // scientific
		assertEquals("6:00 PM", shown(0.75, 18)); // time
	}

	@Test
	public void customFormats() {
		assertEquals("15-Mar-23 18:00", shown(45000.75, "d-mmm-yy hh:mm"));
		assertEquals("March 15, 2023", shown(45000, "mmmm d, yyyy"));
		assertEquals("-125.0%", shown(-1.25, "0.0%"));
		// 123456789 divided by 1000 twice is 123.456789, which is shown as 123 followed by the
		// literal M.
		assertEquals("123M", shown(123456789, "#,##0,,\"M\"")); // trailing commas scale by 1000s
		// 12345.678 is 12.345678E+3; ##0 keeps the exponent a multiple of 3, and .0 rounds the
		// mantissa to 12.3.
		assertEquals("12.3E+3", shown(12345.678, "##0.0E+0")); // engineering exponent
		// 5 fails the >=100 condition, so the second section applies.
		assertEquals("small", shown(5, "[>=100]\"big\";\"small\""));
		assertEquals("-", shown(0, "_(* #,##0_);_(* (#,##0);_(* \"-\"_);_(@_)")); // accounting zero
		// -1.25 takes the second section, which shows the absolute value inside parentheses.
		assertEquals("(1.25)", shown(-1.25, "General;(General)"));
	}

	@Test
	public void negativeBelowOneKeepsItsMinus() {
		assertEquals("-0.5", shown(-0.5, "0.##")); // the sign waits for a nonzero digit: here a "#" one
	}

	@Test
	public void fractionRoundingUpToTheDenominatorShowsTheNextWhole() {
		// 2.99 is 2 plus 7.92/8, which rounds to 8/8, so the whole part carries to 3 and the
		// fraction is dropped, leaving only the separating space.
		assertEquals("3 ", shown(2.99, "# ?/8")); // not "2 8/8"
	}

	@Test
	public void typedNumberOverFifteenDigitsKeepsItsMagnitude() {
		NumberParser parser = new NumberParser(); // reads a cell's text (a csv's field) as a number
		parser.parse("-1234567890123456".toCharArray());
		// The input has 16 digits. Keeping 15 gives 123456789012345, and scaling back by 10 gives
		// the expected value.
		assertEquals(-1234567890123450d, parser.value, 0); // digits past the 15th become zeros
	}
}
