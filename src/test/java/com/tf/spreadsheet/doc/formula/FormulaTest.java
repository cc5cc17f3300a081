/*
 * Compiles formula strings with the workbook's parser and evaluates the tokens, over a Sheet1
 * rebuilt before each test with 1, 2, 3 and 4 in A1, B1, A2 and B2. Most checks go through value.
 * Others patch a byte of the compiled tokens before evaluating or scanning them with
 * FormulaTokenScanner, or set the class byte of a single reference node.
 */
package com.tf.spreadsheet.doc.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.thinkdroid.common.util.CommonInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Formulas as a workbook compiles and evaluates them: operators, references, ranges, functions, errors. */
@RunWith(RobolectricTestRunner.class)
public class FormulaTest {
	private Workbook book;

	@Before
	public void book() {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		book = new Workbook();
		book.insertSheet(0, "Sheet1");
		SpreadsheetSheet sheet = book.getSheet(0);
		sheet.setNumber(0, 0, 1.0, (short) 0); // A1
		sheet.setNumber(0, 1, 2.0, (short) 0); // B1
		sheet.setNumber(1, 0, 3.0, (short) 0); // A2
		sheet.setNumber(1, 1, 4.0, (short) 0); // B2
	}

	/**
	 * Results go through String.valueOf, so numbers, text and error values all compare as text;
	 * numeric checks parse the text back.
	 */
	private String value(String formula) throws Exception {
		byte[] compiled = book.getFormulaParser().getParser().parse(formula, 0, false);
		return String.valueOf(book.getFormulaParser().getEvaluator().evaluateKind(100, compiled, 0));
	}

	@Test
	public void operatorsReferencesAndFunctions() throws Exception {
		assertEquals(7.0, Double.parseDouble(value("=1+2*3")), 0);
		assertEquals(10.0, Double.parseDouble(value("=A1*10")), 0);
		// 1 + 2 + 3 + 4 from the range plus the constant 3 gives 13.
		assertEquals(13.0, Double.parseDouble(value("=SUM(A1:B2,3)")), 0);
		// The space operator intersects A1:B2 with B2:C3, leaving only B2, which holds 4.
		assertEquals(4.0, Double.parseDouble(value("=SUM((A1:B2 B2:C3))")), 0); // intersection
		assertEquals(2.5, Double.parseDouble(value("=AVERAGE(A1:B2)")), 0);
		assertEquals(8.0, Double.parseDouble(value("=MAX(A1,B2)*2")), 0);
		assertEquals(3.14, Double.parseDouble(value("=ROUND(PI(),2)")), 1e-9);
		assertEquals(2.0, Double.parseDouble(value("=Sheet1!A1+1")), 0);
		assertEquals("y", value("=IF(A1>0,\"y\",\"n\")"));
		assertEquals("b", value("=CHOOSE(2,\"a\",\"b\")"));
	}

	@Test
	public void newerConditionalFunctionsFindTheirName() throws Exception {
		// Only A2 (3) passes ">1", so SUMIFS takes B2 (4) and COUNTIFS counts 1; only A1 (1)
		// passes "<3", so AVERAGEIF averages B1 alone, giving 2.
		assertEquals(4.0, Double.parseDouble(value("=SUMIFS(B1:B2,A1:A2,\">1\")")), 0);
		assertEquals(1.0, Double.parseDouble(value("=COUNTIFS(A1:A2,\">1\")")), 0);
		assertEquals(2.0, Double.parseDouble(value("=AVERAGEIF(A1:A2,\"<3\",B1:B2)")), 0);
	}

	@Test
	public void integerPastTheTwoByteRangeKeepsItsValue() throws Exception {
		// 65536 is one more than two unsigned bytes can hold (65535), yet it must evaluate
		// unchanged.
		assertEquals(65536.0, Double.parseDouble(value("=65536")), 0);
	}

	@Test
	public void errorsComeOutAsErrorValues() throws Exception {
		// B1-2 is 0, so the division gives the same error value as 1/0.
		assertEquals(value("=1/0"), value("=A1/(B1-2)"));
		assertEquals(true, value("=1/0").contains("DIV"));
	}

	@Test
	public void activeXFunctionGetsItsNameAndArguments() throws Exception {
		book.getHelper().addName("MYFN", null, -1, (short) 4, true);
		// The handler returns the function name followed by the argument count, so MYFN called
		// with two arguments yields "MYFN2".
		book.extendedFunctions = (name, args) -> name + args.length;
		byte[] compiled = book.getFormulaParser().getParser().parse("=MYFN(2,3)", 0, false);
		compiled[3] = 1; // the name token (after length and class bytes) refers to name 1, MYFN
		assertEquals("MYFN2", String.valueOf(book.getFormulaParser().getEvaluator().evaluateKind(100, compiled, 0)));
	}

	@Test
	public void classByteOfExactlyArrayOrValueIsKept() {
		RefNode ref = new RefNode(new CellRange());
		// A token id whose class bits are exactly 0x60 must leave the node in array class.
		ref.applyTokenId((byte) 0x60);
		assertTrue(ref.isArrayClass());
	}

	@Test
	public void sheetIndexPastTheExternTableIsNotExternal() throws Exception {
		byte[] compiled = book.getFormulaParser().getParser().parse("=Sheet1!A1", 0, false);
		// getCount() is one past the table's last index, so the reference points outside the
		// extern table and must not be reported as a name reference.
		compiled[3] = (byte) book.evaluator.getCount(); // ref3d: length, class, then the extern index
		assertFalse(FormulaTokenScanner.containsNameRef(book, compiled));
	}

	@Test
	public void constantsDoNotChangeTheFormulaType() throws Exception {
		// The two formulas differ only in a constant, so their formula types must match.
		byte[] one = book.getFormulaParser().getParser().parse("=1>1", 0, false);
		byte[] five = book.getFormulaParser().getParser().parse("=5>1", 0, false);
		assertEquals(FormulaTokenScanner.getFormulaType(book, one), FormulaTokenScanner.getFormulaType(book, five));
	}
}
