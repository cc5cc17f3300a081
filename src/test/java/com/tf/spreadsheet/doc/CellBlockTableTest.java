/*
 * Checks two sheet behaviours on a one-sheet workbook built in memory: a span reference skips
 * cells left of its start column, and a clone of a never-written cell gets its own format.
 */
package com.tf.spreadsheet.doc;

import static org.junit.Assert.assertEquals;

import com.tf.thinkdroid.common.util.CommonInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Span references over a sheet's rows. */
@RunWith(RobolectricTestRunner.class)
public class CellBlockTableTest {

	@Test
	public void spanReferenceStartsAtItsStartColumn() {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		Workbook book = new Workbook();
		book.insertSheet(0, "Sheet1");
		SpreadsheetSheet sheet = book.getSheet(0);
		sheet.setNumber(0, 0, 1.0, (short) 0); // A1
		sheet.setNumber(1, 3, 2.0, (short) 0); // D2
		ReferenceSpan span = sheet.createSpanReference(0, 2, 5, 4); // C1:E6
		// A1 lies left of the span and D2 inside it, so row index 1 is the only row reported; the
		// following -1 marks the end.
		assertEquals(1, span.nextRow());
		assertEquals(-1, span.nextRow());
	}

	@Test
	public void blankCellCloneTakesItsOwnFormat() {
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		Workbook book = new Workbook();
		book.insertSheet(0, "Sheet1");
		SpreadsheetSheet sheet = book.getSheet(0);
		// Changing the clone's format to 3 must leave the sheet's E5 at format 0, so the clone
		// shares no format state with the sheet's cell.
		CellValue copy = (CellValue) sheet.getCell(4, 4).clone(); // E5, never written
		copy.setFormatIndex((short) 3);
		assertEquals(0, sheet.getCell(4, 4).getFormatIndex());
	}
}
