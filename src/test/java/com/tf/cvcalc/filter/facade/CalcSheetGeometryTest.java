/*
 * Writes small workbooks with Apache POI into a temporary folder, loads them as the viewer does,
 * and checks the geometry the loaders derive. load makes a session for the file and ties the
 * book's document context to it. It then asserts the detected filter type, picks the text, xls or
 * xlsx loader for that type, and runs doFilter. comment builds the anchored cell comment for the
 * xlsx test, and the xls test compares default column widths in pixels. The last test works on
 * RowInfo's flag bits alone, with no file.
 */
package com.tf.cvcalc.filter.facade;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.seltatec.io.DocumentSession;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.ReferenceValueReader;
import com.tf.drawing.IShape;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;
import com.tf.thinkdroid.calc.CalcEnvironment;
import com.tf.thinkdroid.common.util.CommonInitializer;

/**
 * The loaders place comment boxes and size columns as the file says: an xlsx comment's box at its client data's
 * x:Anchor when the VML style gives it no size (POI writes "position:absolute; visibility:hidden"), and an xls
 * sheet's default column width from DEFCOLWIDTH (characters) when no STANDARDWIDTH follows (POI writes none).
 */
@RunWith(RobolectricTestRunner.class)
public class CalcSheetGeometryTest {

	/**
	 * Each test writes into a new folder, so names such as noted.xlsx cannot clash.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		// Fonts and font data are set up before any loader measures widths.
		CommonInitializer.init(RuntimeEnvironment.getApplication());
		// An existing calc context is kept, so later tests reuse the first one.
		if (CalcContext.peekInstance() == null) {
			CalcContext.setInstance(new CalcEnvironment("CMCalc"));
		}
	}

	/** as the viewer: a session on the file, the book's context, the filter for the type, the file's context, doFilter */
	private static CVWorkbook load(File f, int type) throws Exception {
		CVWorkbook book = new CVWorkbook();
		DocumentSession session = DocumentSession.createSession(f.toURI().toASCIIString());
		DocumentContext.createWithSession(book, session);
		// Detection must give the expected type, 203 for the xlsx and 201 for the xls files here;
		// a mismatch fails before loading.
		assertEquals(type, CVCalcFilter.getInstance().getFilterTypeByRoBinary(f.getAbsolutePath(), session.getBinary(), session));
		CVCalcFilter factory = CVCalcFilter.getInstance();
		// 211 selects the text loader, 201 the xls loader, and any other type the xlsx loader.
		ImportFilter filter = type == 211 ? factory.createCVTxtLoader(book, session, true)
				: type == 201 ? factory.createCVXlsLoader(book, session) : factory.createCVXlsxLoader(book, session);
		filter.setFileFilterContext(new FileFilterContext(new XFile(f.getAbsolutePath())));
		// A false result from doFilter fails the test.
		assertTrue(filter.doFilter());
		return book;
	}

	private File write(Workbook w, String name) throws Exception {
		File f = tmp.newFile(name);
		try (OutputStream out = new FileOutputStream(f)) {
			w.write(out);
		}
		return f;
	}

	/** A1 with a comment whose box is B1+15px .. D4+30px */
	private static void comment(Workbook w) {
		Sheet s = w.createSheet("Notes");
		org.apache.poi.ss.usermodel.Cell cell = s.createRow(0).createCell(0);
		cell.setCellValue("look");
		org.apache.poi.ss.usermodel.ClientAnchor anchor = w.getCreationHelper().createClientAnchor();
		// Zero-based: the box runs from column B, row 1 to column D, row 4.
		anchor.setCol1(1); anchor.setRow1(0); anchor.setCol2(3); anchor.setRow2(3);
		// Offsets are in EMU, pixels times EMU_PER_PIXEL, so the loader can turn them back into 15
		// and 30 pixels.
		anchor.setDx1(15 * org.apache.poi.util.Units.EMU_PER_PIXEL); anchor.setDx2(30 * org.apache.poi.util.Units.EMU_PER_PIXEL);
		org.apache.poi.ss.usermodel.Comment c = s.createDrawingPatriarch().createCellComment(anchor);
		c.setString(w.getCreationHelper().createRichTextString("check this"));
		cell.setCellComment(c);
	}

	@Test
	public void anXlsxCommentsBoxIsAtItsClientDataAnchor() throws Exception {
		XSSFWorkbook w = new XSSFWorkbook();
		comment(w);
		CVSheet s = (CVSheet) load(write(w, "noted.xlsx"), 203).getSheet(0);
		CellAnchor a = ((ShapeBounds) s.getSheetHelper().getComment(0, 0).shape.getBounds()).anchor;
		// All columns have the default width, so column 1's pixel width at scale 1 also serves for
		// the last column's offset.
		int colWidth = s.getDefaultFormatHolder().getColumnPixelWidth(1, 1f);
		assertEquals("first row", 0, a.firstRow);
		assertEquals("first column", 1, a.firstCol);
		// Integer division into 1/1024 of the column: for a 64-pixel column, 15 px gives 15 * 1024
		// / 64 = 240.
		assertEquals("offset in the first column (1/1024 of its width)", 15 * 1024 / colWidth, a.firstColOffset);
		assertEquals("last row", 3, a.lastRow);
		assertEquals("last column", 3, a.lastCol);
		assertEquals("offset in the last column", 30 * 1024 / colWidth, a.lastColOffset);
	}

	@Test
	public void anXlsSheetsDefaultColumnWidthIsReadInCharacters() throws Exception {
		HSSFWorkbook w = new HSSFWorkbook();
		// Only Wide sets a default width, 12 characters; Plain sets none.
		w.createSheet("Wide").setDefaultColumnWidth(12);
		w.getSheet("Wide").createRow(0).createCell(0).setCellValue("x");
		w.createSheet("Plain").createRow(0).createCell(0).setCellValue("y");
		CVWorkbook book = load(write(w, "widths.xls"), 201);
		CVSheet wide = (CVSheet) book.getSheet(0), plain = (CVSheet) book.getSheet(1);
		int unit = wide.getDefaultFormatHolder().unit;
		// a character's width per character plus the cell padding, as STANDARDWIDTH's rule
		assertEquals(12 * unit + 5, wide.getDefaultFormatHolder().getColumnPixelWidth(0, 1f));
		// With no width set, Plain is expected at 8 characters, so a unit of 7 gives 8 * 7 + 5 =
		// 61 pixels.
		assertEquals(8 * unit + 5, plain.getDefaultFormatHolder().getColumnPixelWidth(0, 1f));
	}

	/** a row's hidden flag is its hidden bit (0x20), apart from the collapsed bit (0x10) */
	@Test
	public void aRowsHiddenFlagLeavesItCollapsed() {
		com.tf.cvcalc.doc.RowInfo row = new com.tf.cvcalc.doc.RowInfo((short) 300, (short) 0, false);
		// Collapsed is set first, so the checks below show that the hidden flag moves only its own
		// bit.
		row.setCollapsed(true);
		row.setHiddenFlag(true);
		assertTrue(row.isHidden());
		// Clearing the hidden flag must leave the row visible.
		row.setHiddenFlag(false);
		assertFalse(row.isHidden());
		// Bit 0x10 is still set after hidden was switched on and off.
		assertEquals("collapsed", 0x10, row.flags & 0x10);
	}
}
