package com.tf.spreadsheet.doc.func;

import static org.junit.Assert.assertEquals;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.func.extended.math.SUMIFS;
import com.tf.thinkdroid.common.util.CommonInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One function of each group, loaded through FunctionList and evaluated as the workbook compiles
 * and evaluates a cell formula, over a small table; then the error values the functions give.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionGroupsTest {
	private Workbook book;

	@Before
	public void book() {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		book = new Workbook();
		book.initStyleSheet(); // the number formats cells are shown through, as a loader sets them up
		book.insertSheet(0, "Sheet1");
		SpreadsheetSheet sheet = book.getSheet(0);
		String[][] text = { { "Item", "Qty", "Price" }, { "pen" }, { "ink" }, { "pad" } };
		double[][] numbers = { {}, { 2, 1.5 }, { 5, 3 }, { 3, 2 } };
		for (int r = 0; r < text.length; r++) {
			for (int c = 0; c < text[r].length; c++) {
				sheet.setStringIndex(r, c, book.addStringIndex(text[r][c]), (short) 0);
			}
			for (int c = 0; c < numbers[r].length; c++) {
				sheet.setNumber(r, c + 1, numbers[r][c], (short) 0);
			}
		}
		// criteria range of the database function: Qty > 2
		sheet.setStringIndex(0, 4, book.addStringIndex("Qty"), (short) 0); // E1
		sheet.setStringIndex(1, 4, book.addStringIndex(">2"), (short) 0); // E2
	}

	private Object value(String formula) throws Exception {
		byte[] compiled = book.getFormulaParser().getParser().parse(formula, 0, false);
		return book.getFormulaParser().getEvaluator().evaluateKind(100, compiled, 0);
	}

	private double number(String formula) throws Exception {
		return ((Number) value(formula)).doubleValue();
	}

	private String text(String formula) throws Exception {
		return String.valueOf(value(formula));
	}

	@Test
	public void oneFunctionOfEachGroup() throws Exception {
		assertEquals(1.0, number("=MOD(B3,B2)"), 0); // math
		assertEquals(3.0, number("=MEDIAN(B2:B4)"), 0); // statistical
		assertEquals(-87.9159, number("=PMT(0.1/12,12,1000)"), 1e-4); // financial
		assertEquals("IN", text("=UPPER(MID(A3,1,2))")); // text
		assertEquals("pen-2", text("=CONCATENATE(A2,\"-\",B2)"));
		assertEquals("true", text("=AND(B2>1,C2<2)").toLowerCase()); // logical
		assertEquals("false", text("=AND(B2>1,C3<2)").toLowerCase());
		assertEquals(45000.0, number("=DATE(2023,3,15)"), 0); // date
		assertEquals(2023.0, number("=YEAR(45000)"), 0);
		assertEquals(3.0, number("=VLOOKUP(\"ink\",A2:C4,3,FALSE)"), 0); // lookup
		assertEquals(3.0, number("=MATCH(\"pad\",A2:A4,0)"), 0);
		assertEquals(2.0, number("=TYPE(A2)"), 0); // information
		assertEquals(1.0, number("=TYPE(B2)"), 0);
		assertEquals("1010", text("=DEC2BIN(10)")); // engineering
		assertEquals(255.0, number("=HEX2DEC(\"FF\")"), 0);
		assertEquals(8.0, number("=DSUM(A1:C4,\"Qty\",E1:E2)"), 0); // database: 5 + 3
	}

	/** A criterion with a blank header is a formula for each record, ANDed with the row's other cells. */
	@Test
	public void databaseComputedCriterion() throws Exception {
		SpreadsheetSheet sheet = book.getSheet(0);
		sheet.setFormula(1, 6, book.getFormulaParser().getParser().parse("=B2>2", 0, false), null, (byte) 0, (short) 0); // G2, G1 blank
		sheet.setStringIndex(0, 7, book.addStringIndex("Price"), (short) 0); // H1
		sheet.setStringIndex(1, 7, book.addStringIndex(">2"), (short) 0); // H2
		assertEquals(5.0, number("=DSUM(A1:C4,\"Qty\",G1:H2)"), 0); // ink only: Qty > 2 and Price > 2
	}

	@Test
	public void referenceAndArrayArguments() throws Exception {
		assertEquals(3.0, number("=INDEX(B2:B4,3)*1"), 0); // a reference result used as a value
		assertEquals(10.0, number("=SUM(OFFSET(B2,0,0,3,1))"), 0); // ... and as a reference
		assertEquals(-2.0, number("=MDETERM({1,2;3,4})"), 0); // an array constant taken whole
		assertEquals(6.0, number("=SUM({1,2,3})"), 0);
		assertEquals(2.0, number("={1,2}+1"), 0); // ... and as a value: its first element
	}

	@Test
	public void referencesFromText() throws Exception {
		book.insertSheet(1, "Data");
		book.getSheet(1).setNumber(0, 0, 42, (short) 0);
		assertEquals(43.0, number("=INDIRECT(\"Data!A1\")+1"), 0); // another sheet's cell
		assertEquals(10.0, number("=SUM(INDIRECT(\"B2:B4\"))"), 0);
		assertEquals("#REF!", text("=INDIRECT(\"Nosuch!A1\")"));
	}

	/** Formula cells as a loader stores them (tokens without a result) show what they evaluate to. */
	@Test
	public void formulaCellsShowTheirResults() throws Exception {
		SpreadsheetSheet sheet = book.getSheet(0);
		sheet.setFormula(0, 5, book.getFormulaParser().getParser().parse("=SUM(B2:B4)", 0, false), null, (byte) 0, (short) 0);
		sheet.setFormula(1, 5, book.getFormulaParser().getParser().parse("=F1*2", 0, false), null, (byte) 0, (short) 0);
		sheet.setFormula(2, 5, book.getFormulaParser().getParser().parse("=VLOOKUP(\"zzz\",A2:C4,2,FALSE)", 0, false), null, (byte) 0, (short) 0);
		assertEquals("20", sheet.getFormattedText(1, 5)); // F2 reads F1, itself a formula
		assertEquals("10", sheet.getFormattedText(0, 5));
		assertEquals("#N/A", sheet.getFormattedText(2, 5));
	}

	@Test
	public void sumIfNotBlankSumsTheFilledRows() throws Exception {
		assertEquals(10.0, number("=SUMIF(A2:A4,\"<>\",B2:B4)"), 0); // every item has a name: 2 + 5 + 3
	}

	@Test
	public void andTakesNonzeroNumbersAsTrue() throws Exception {
		assertEquals("true", text("=AND(B2:B4)").toLowerCase()); // 2, 5 and 3
	}

	@Test
	public void countIfCountsFalseCells() throws Exception {
		SpreadsheetSheet sheet = book.getSheet(0);
		sheet.setBoolean(1, 3, true, (short) 0); // D2:D4: in stock?
		sheet.setBoolean(2, 3, false, (short) 0);
		sheet.setBoolean(3, 3, false, (short) 0);
		assertEquals(2.0, number("=COUNTIF(D2:D4,FALSE)"), 0);
	}

	@Test
	public void networkDaysCountsWeekdaysOnly() throws Exception {
		assertEquals(5.0, number("=NETWORKDAYS(DATE(2023,1,2),DATE(2023,1,7))"), 0); // Monday to Saturday
		assertEquals(1.0, number("=NETWORKDAYS(DATE(2023,1,4),DATE(2023,1,4))"), 0); // one Wednesday
	}

	@Test
	public void weekNumberFromMondayInAYearStartingOnSunday() throws Exception {
		assertEquals(2.0, number("=WEEKNUM(DATE(2023,1,2),2)"), 0); // 1 January 2023 is a Sunday
	}

	@Test
	public void accruedInterestKeepsTheCouponDatesOfAPastFirstInterestDate() throws Exception {
		// coupons on 29 March and 29 September: 1000 * 0.1 / 2 * (74/182 + 64/184)
		assertEquals(37.720975, number("=ACCRINT(DATE(2008,1,15),DATE(2008,3,29),DATE(2008,6,1),0.1,1000,2,1)"), 1e-6);
	}

	@Test
	public void functionsGiveErrorValues() throws Exception {
		assertEquals("#DIV/0!", text("=AVERAGE(D1:D3)")); // no numbers to average
		assertEquals("#VALUE!", text("=A2*2")); // text in arithmetic
		assertEquals("#VALUE!", text("=\"abc\"+1"));
		assertEquals("#N/A", text("=VLOOKUP(\"pencil\",A2:C4,2,FALSE)")); // no match
		assertEquals("#N/A", text("=MATCH(9,B2:B4,0)"));
		assertEquals("#N/A", text("=SUM(B2,NA())")); // an error argument passes through
		assertEquals("none", text("=IFERROR(1/0,\"none\")"));
	}

	/** The equal-variance t-test takes each sample whole, though the two differ in size. */
	@Test
	public void tTestOfSamplesOfDifferentSizes() throws Exception {
		assertEquals(0.046645, number("=TTEST({1,2,3,4},{2,4,6,8,9,11},2,2)"), 1e-6);
	}

	/** Rows past the sheet's last used row are all blank. */
	@Test
	public void countBlankBelowTheData() throws Exception {
		assertEquals(9.0, number("=COUNTBLANK(A6:C8)"), 0);
	}

	/** An index a float error short of 1 ((1-0.9)*10) is taken as 1, as one short of 2 is taken as 2. */
	@Test
	public void indexJustBelowOne() throws Exception {
		assertEquals(2.0, number("=INDEX(B2:B4,(1-0.9)*10)"), 0);
	}

	/** A table on a named sheet keeps its rows below the data, which read as 0. */
	@Test
	public void hLookupRowBelowTheData() throws Exception {
		assertEquals(0.0, number("=HLOOKUP(\"Qty\",Sheet1!A1:C6,6,FALSE)"), 0);
	}

	/** ... and its columns past the data. */
	@Test
	public void vLookupColumnPastTheData() throws Exception {
		assertEquals(0.0, number("=VLOOKUP(\"ink\",Sheet1!A2:G4,7,FALSE)"), 0);
	}

	/** Equal decimals deviate by nothing, though their sums round. */
	@Test
	public void stdevpOfEqualDecimals() throws Exception {
		assertEquals(0.0, number("=STDEVP({0.7,0.7,0.7,0.7,0.7})"), 0);
	}

	/** A fraction of 20 converts the decimal part as twentieths: 1 + 2/20. */
	@Test
	public void dollarDeOfTwentieths() throws Exception {
		assertEquals(1.1, number("=DOLLARDE(1.02,20)"), 1e-9);
	}

	/** The header cells of both ranges line up: Qty of the rows whose Price is over 1.8 (ink, pad). */
	@Test
	public void sumIfsOverRangesWithHeaders() throws Exception {
		Object[] args = { new CellRange(0, 1, 3, 1), new CellRange(0, 2, 3, 2), ">1.8" }; // B1:B4, C1:C4
		assertEquals(8.0, ((Number) new SUMIFS().evaluateImpl(book, args, 0, 0, 0, 0, 0, (byte) 0, false)).doubleValue(), 0);
	}

	/** Both ranges on sheet Data: Data!A1 is summed, as Data!B1 is over 1.8 (this sheet's A1 is text). */
	@Test
	public void sumIfsOverAnotherSheet() throws Exception {
		book.insertSheet(1, "Data");
		book.getSheet(1).setNumber(0, 0, 7, (short) 0);
		book.getSheet(1).setNumber(0, 1, 2, (short) 0);
		Object[] args = { new SheetCellRange(1, 0, 0, 0, 0), new SheetCellRange(1, 0, 1, 0, 1), ">1.8" }; // Data!A1, Data!B1
		assertEquals(7.0, ((Number) new SUMIFS().evaluateImpl(book, args, 0, 0, 0, 0, 0, (byte) 0, false)).doubleValue(), 0);
	}
}
