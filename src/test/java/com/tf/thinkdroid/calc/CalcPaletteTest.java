/*
 * Checks that cell colours from csv, xlsx and xls files come out as the expected RGB, both in text
 * drawn by the BookView and in fills painted by PaintUtils.drawPatternFill with the book's
 * palette. Each test writes its file (with POI, or raw bytes for the csv), opens it through the
 * launcher and renders the view once into a white bitmap. A cell's text colour is taken as its
 * pixel farthest from white. Colours match when every channel is within 40 of the expected value.
 * The xls test also asks the palette to map an RGB back to the entry changed by the file's PALETTE
 * record.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.GridViewState;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Cell colours in CalcViewerActivity: the model keeps colours as normalised indexes (BIFF index - 8, 56 automatic,
 * 57 system background) and the workbook palette (ColorPalette) answers in that numbering, so a csv's default text
 * is black, an xlsx's rgb, indexed and automatic font colours and its fills come out as written, and an xls's
 * indexed colours and its PALETTE record are read at the right entries.
 *
 * The fills are checked through PaintUtils.drawPatternFill with the loaded cell format and the book's palette.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalcPaletteTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the storage directory, so free-space queries on it return
		// nonzero figures.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	private static CalcViewerActivity open(File f) throws Exception {
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CalcViewerActivity a = Robolectric.buildActivity(CalcViewerActivity.class, routed).setup().get();
		// The csv load first shows an encoding dialog; its title is looked up here so the loop
		// answers only that dialog.
		String encodingTitle = a.getString(com.tf.thinkdroid.common.R.string.text_encoding);
		// Polls up to 150 times at 100 ms, stopping on documentReady or on any toast.
		for (int i = 0; i < 150 && !a.documentReady && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Pressing positive accepts the proposed encoding, which lets the csv load go on.
			if (d != null && d.isShowing() && encodingTitle.equals(String.valueOf(shadowOf(d).getTitle())))
				d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// On failure the message carries applicationListener.result, to show why the load stopped.
		assertTrue("the book did not load: " + a.applicationListener.result, a.documentReady);
		return a;
	}

	private static Bitmap draw(BookView v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		v.draw(new Canvas(b));
		return b;
	}

	/** the pixel farthest from white inside the cell (row, col): the core of its text */
	private static int ink(BookView v, Bitmap b, int row, int col) {
		// The scan covers the cell's inner box, one pixel in from each border, using the pane 0
		// position of the cell and its row height and column width.
		GridViewState g = v.getGridState();
		int x0 = g.getColPixelInPane(0, col), y0 = g.getRowPixelInPane(0, row);
		int best = Color.WHITE, bestDistance = 0;
		for (int y = y0 + 1; y < y0 + g.getRowHeight(row, false) - 1; y++)
			for (int x = x0 + 1; x < x0 + g.getColWidth(col, false) - 1; x++) {
				int c = b.getPixel(x, y);
				// Distance from white is 765 minus the channel sum: white gives 0, pure red FF0000
				// gives 510 and black gives 765. Only a strictly greater distance replaces the
				// best, so on ties the first pixel scanned wins.
				int d = 765 - Color.red(c) - Color.green(c) - Color.blue(c);
				if (d > bestDistance) { bestDistance = d; best = c; }
			}
		// If nothing in the box is darker than white, white itself is returned.
		return best;
	}

	private static void assertColor(String what, int expectedRgb, int actual) {
		// Splits the expected 0xRRGGBB into channels; for example, 0x106060 gives 16, 96, 96.
		int[] e = { (expectedRgb >> 16) & 0xFF, (expectedRgb >> 8) & 0xFF, expectedRgb & 0xFF };
		int[] a = { Color.red(actual), Color.green(actual), Color.blue(actual) };
		for (int i = 0; i < 3; i++)
			assertTrue(String.format("%s: expected #%06X, drawn #%06X", what, expectedRgb, actual & 0xFFFFFF),
					Math.abs(e[i] - a[i]) <= 40);
	}

	/** the cell's fill as the program's pattern painter draws it with the book's palette */
	private static int fill(CVSheet sheet, int row, int col) {
		Bitmap b = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		// The cell format as loaded and the workbook's ColorPalette are passed, so the fill's
		// colour index is resolved exactly as the viewer resolves it.
		PaintUtils.drawPatternFill(new Canvas(b), new Paint(), sheet.getCellFormat(row, col),
				sheet.getWorkbook().getDefaultStyles(), 0, 0, 10, 10);
		// The pixel at (5,5) lies well inside the 0 to 10 area handed to the painter, away from
		// any edge.
		return b.getPixel(5, 5);
	}

	private static File save(Workbook wb, String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		return f;
	}

	private static void text(Workbook wb, Sheet s, int row, String value, Font font) {
		// A fresh style per call keeps each font on its own cell in column A.
		CellStyle style = wb.createCellStyle();
		style.setFont(font);
		org.apache.poi.ss.usermodel.Cell c = s.createRow(row).createCell(0);
		c.setCellValue(value);
		c.setCellStyle(style);
	}

	@Test
	public void aCsvsTextIsBlack() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "plain.csv");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// No colour is set anywhere in the file; A2 holds text and B3 a number, and both must
			// draw black.
			out.write("Name,Qty\nWWWW,3\nMMMM,12\n".getBytes(StandardCharsets.US_ASCII));
		}
		CalcViewerActivity a = open(f);
		BookView v = a.getBookView();
		Bitmap b = draw(v);
		// Row 1, column 0 is A2; row 2, column 1 is B3.
		assertColor("csv text in A2", 0x000000, ink(v, b, 1, 0));
		assertColor("csv number in B3", 0x000000, ink(v, b, 2, 1));
	}

	@Test
	public void anXlsxsFontColoursAndFillsAreTheFilesColours() throws Exception {
		File f;
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet s = wb.createSheet("Colours");
			s.createRow(0).createCell(0).setCellValue("head");
			XSSFFont red = wb.createFont();
			// RGB bytes FF, 00, 00, given with no indexed colour map.
			red.setColor(new XSSFColor(new byte[] { (byte) 0xFF, 0, 0 }, null));
			text(wb, s, 1, "WWWW", red);
			XSSFFont green = wb.createFont();
			green.setColor(IndexedColors.GREEN.getIndex()); // indexed 17: #008000
			text(wb, s, 2, "WWWW", green);
			XSSFFont auto = wb.createFont();
			auto.setColor(IndexedColors.AUTOMATIC.getIndex()); // indexed 64: the window text
			text(wb, s, 3, "WWWW", auto);

			XSSFCellStyle yellow = wb.createCellStyle();
			yellow.setFillForegroundColor(new XSSFColor(new byte[] { (byte) 0xFF, (byte) 0xFF, 0 }, null));
			yellow.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			s.createRow(4).createCell(0).setCellStyle(yellow);
			s.getRow(4).getCell(0).setCellValue("y");
			XSSFCellStyle light = wb.createCellStyle();
			light.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex()); // indexed 43: #FFFF99
			light.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			s.createRow(5).createCell(0).setCellStyle(light);
			s.getRow(5).getCell(0).setCellValue("l");
			f = save(wb, "colours.xlsx");
		}
		CalcViewerActivity a = open(f);
		BookView v = a.getBookView();
		Bitmap b = draw(v);
		// Rows 1 to 3 of column A hold the rgb, indexed and automatic fonts.
		assertColor("rgb red font", 0xFF0000, ink(v, b, 1, 0));
		assertColor("indexed green font", 0x008000, ink(v, b, 2, 0));
		assertColor("automatic font", 0x000000, ink(v, b, 3, 0));
		// The fills are sampled through the painter rather than from the view's bitmap.
		assertColor("rgb yellow fill", 0xFFFF00, fill(v.currentSheet, 4, 0));
		assertColor("indexed light yellow fill", 0xFFFF99, fill(v.currentSheet, 5, 0));
	}

	@Test
	public void anXlssIndexedColoursAndPaletteRecordAreReadAtTheirEntries() throws Exception {
		File f;
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			// the file changes the entry of LIME (indexed 50) to a dark teal: a PALETTE record
			wb.getCustomPalette().setColorAtIndex(IndexedColors.LIME.getIndex(), (byte) 0x10, (byte) 0x60, (byte) 0x60);
			Sheet s = wb.createSheet("Colours");
			s.createRow(0).createCell(1).setCellValue("WWWW"); // B1: A1 is under the selection's tint
			Font green = wb.createFont();
			green.setColor(IndexedColors.GREEN.getIndex());
			text(wb, s, 1, "WWWW", green);
			Font teal = wb.createFont();
			// This font uses LIME's index, so it must draw in the file's changed entry 0x106060,
			// not in LIME's default colour.
			teal.setColor(IndexedColors.LIME.getIndex());
			text(wb, s, 2, "WWWW", teal);
			CellStyle fill = wb.createCellStyle();
			fill.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex());
			fill.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			s.createRow(3).createCell(0).setCellStyle(fill);
			s.getRow(3).getCell(0).setCellValue("l");
			f = save(wb, "colours.xls");
		}
		CalcViewerActivity a = open(f);
		BookView v = a.getBookView();
		Bitmap b = draw(v);
		// B1 (row 0, column 1) has the default font and must be black.
		assertColor("default font", 0x000000, ink(v, b, 0, 1));
		assertColor("indexed green font", 0x008000, ink(v, b, 1, 0));
		assertColor("font in the file's own palette colour", 0x106060, ink(v, b, 2, 0));
		assertColor("indexed light yellow fill", 0xFFFF99, fill(v.currentSheet, 3, 0));
		ColorPalette palette = a.getWorkbook().getDefaultStyles();
		// A round trip: findColorIndex for 0x106060 must land on the entry the PALETTE record
		// changed, and getRgb for that index must give 0x106060 back.
		assertEquals("an rgb finds the file's changed entry", 0x106060, palette.getRgb(palette.findColorIndex(0x106060)));
	}
}
