/*
 * Checks the spreadsheet engine's TEXT, FIXED and SEARCH functions. Each formula string is
 * compiled with the workbook's formula parser, the compiled bytes are evaluated by its evaluator,
 * and the result's string form is compared. Every test starts from a fresh one-sheet workbook
 * whose first column holds a number, a string that reads as a number and a plain string, so
 * arguments can be given either as literals or as cell references.
 */
package com.tf.spreadsheet.doc.func;

import static org.junit.Assert.assertEquals;

import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.thinkdroid.common.util.CommonInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TEXT, loaded through FunctionList and evaluated as the workbook compiles and evaluates a cell
 * formula: the format string is turned into the engine's syntax and the value formatted with it.
 */
@RunWith(RobolectricTestRunner.class)
public class TextFunctionTest {
	/**
	 * Rebuilt before every test, so no test sees another's cells or shared strings.
	 */
	private Workbook book;

	@Before
	public void book() {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		book = new Workbook();
		// The style sheet is set up before the sheet is inserted and before cells are written with
		// style index 0.
		book.initStyleSheet();
		book.insertSheet(0, "Sheet1");
		SpreadsheetSheet sheet = book.getSheet(0);
		sheet.setNumber(0, 0, 1234.5, (short) 0); // A1
		// The string goes into the workbook's string table, and the cell keeps only the index that
		// addStringIndex returns.
		sheet.setStringIndex(1, 0, book.addStringIndex("42"), (short) 0); // A2: a number typed as text
		sheet.setStringIndex(2, 0, book.addStringIndex("pen"), (short) 0); // A3
	}

	private String text(String formula) throws Exception {
		byte[] compiled = book.getFormulaParser().getParser().parse(formula, 0, false);
		// String.valueOf turns every kind of result into comparable text: a number shows as a
		// double (SEARCH's position 1 becomes "1.0") and an error shows as its code, such as
		// "#VALUE!".
		return String.valueOf(book.getFormulaParser().getEvaluator().evaluateKind(100, compiled, 0));
	}

	@Test
	public void formatsNumbersPercentsAndDates() throws Exception {
		assertEquals("1,234.50", text("=TEXT(1234.5,\"#,##0.00\")")); // thousands and decimals
		assertEquals("1,234.50", text("=TEXT(A1,\"#,##0.00\")")); // from a cell
		assertEquals("25%", text("=TEXT(0.25,\"0%\")"));
		assertEquals("12.5%", text("=TEXT(0.125,\"0.0%\")"));
		assertEquals("2023-03-15", text("=TEXT(45000,\"yyyy-mm-dd\")")); // a date serial
		assertEquals("15/03/2023", text("=TEXT(DATE(2023,3,15),\"dd/mm/yyyy\")"));
		assertEquals("$1,234.50", text("=TEXT(1234.5,\"$#,##0.00\")")); // the locale's currency (en_US)
		assertEquals("0042", text("=TEXT(A2,\"0000\")")); // text that reads as a number is formatted as one
		assertEquals("TRUE", text("=TEXT(TRUE,\"0\")")); // booleans are not formatted
	}

	@Test
	public void otherSectionsAndCodes() throws Exception {
		assertEquals("1 1/2", text("=TEXT(1.5,\"# ?/?\")")); // a fraction
		assertEquals("1.23E+03", text("=TEXT(1234.5,\"0.00E+00\")")); // scientific
		// a colour and a padding stay in the result as control sequences (as cells keep them); the
		// text functions and the cell's shown text read them as no text / a space
		assertEquals("5.00", FunctionArgs.unescapeText(text("=TEXT(5,\"[Red]0.00\")")));
		assertEquals("5.00 ", FunctionArgs.unescapeText(text("=TEXT(5,\"0.00_)\")")));
		assertEquals("(5.00)", text("=TEXT(-5,\"0.00;(0.00)\")")); // the negative section
		assertEquals("<pen>", text("=TEXT(A3,\"<@>\")")); // text through the text section
		assertEquals("0.0", text("=TEXT(\"\",\"0.0\")")); // empty text is 0
		assertEquals("13:30", text("=TEXT(0.5625,\"hh:mm\")")); // a time
	}

	@Test
	public void fixedGroupsNegativeNumbers() throws Exception {
		assertEquals("-123,456", text("=FIXED(-123456,0)")); // no separator after the minus sign
	}

	@Test
	public void searchWildcardTriesLaterMatches() throws Exception {
		// The result is the one-based position of the "a" where the whole match starts, printed as
		// a double.
		assertEquals("1.0", text("=SEARCH(\"a*cd\",\"abcxcd\")")); // the first "c" after "a" is not followed by "d"
	}

	@Test
	public void formatStringsItCannotTake() throws Exception {
		// Each of these must come back as the #VALUE! error rather than as a formatted string or
		// an exception out of the evaluator.
		assertEquals("#VALUE!", text("=TEXT(5,\"/0\")")); // '/' before any digit or date code
		assertEquals("#VALUE!", text("=TEXT(45000,\"yyyy0\")")); // date and digit codes in one section
		assertEquals("#VALUE!", text("=TEXT(5,\"0n\")")); // 'n' is no format code
		assertEquals("#VALUE!", text("=TEXT(5,\"0_\")")); // '_' needs the character it pads with
	}
}
