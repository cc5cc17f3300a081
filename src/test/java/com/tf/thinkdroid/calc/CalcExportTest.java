/*
 * Checks PNG export of a loaded sheet. A small xlsx is written with POI, opened through the
 * launcher into CalcViewerActivity and exported by a PageExportTask with export type 3 into a
 * directory under the app's files dir. The task is an AsyncTask, so the test polls its status
 * while idling the main looper, then reads its Integer result: 1 page on success, and a negative
 * value when a sheet taller than one page is refused. The decoded PNG is measured against column
 * widths and row heights from the loaded sheet at zoom 1. Counts of dark pixels inside each cell's
 * box show where text was drawn.
 */
package com.tf.thinkdroid.calc;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import com.tf.thinkdroid.calc.action.PageExportTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.widget.FinderView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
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
 * Export as PNG: an xlsx opened in CalcViewerActivity (as in CalcViewerTest) is exported by
 * the viewer's own PageExportTask set up as ShareAction.shareImage sets it (export type 3: the whole sheet on one
 * image); the PNG it writes decodes, has the used area's size and shows the cells' text where the cells lie.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalcExportTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the storage directory, so free-space queries on it return
		// nonzero figures.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	/** TFLauncherActivity's VIEW intent, then the viewer it starts, run until the book is shown or the load failed. */
	private static CalcViewerActivity open(File f) throws Exception {
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		// The launcher must pick the spreadsheet viewer for this file, not another activity.
		assertEquals(CalcViewerActivity.class.getName(), routed.getComponent().getClassName());
		CalcViewerActivity a = Robolectric.buildActivity(CalcViewerActivity.class, routed).setup().get();
		// Looked up once so the loop can tell the encoding dialog apart from any other dialog by
		// its title.
		String encodingTitle = a.getString(com.tf.thinkdroid.common.R.string.text_encoding);
		// Up to 150 rounds of 100 ms. Unlike the other tests' open, this one does not assert the
		// load, so each test checks documentReady itself and can report
		// applicationListener.result.
		for (int i = 0; i < 150 && !a.documentReady && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			// a text file: the viewer asks for its encoding first; the proposed one is taken
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing() && encodingTitle.equals(String.valueOf(shadowOf(d).getTitle())))
				d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void idle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** dark (text) pixels in a rectangle: the ground, grid and selection are light */
	private static int dark(Bitmap b, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++)
			for (int x = Math.max(0, left); x < Math.min(b.getWidth(), right); x++) {
				int c = b.getPixel(x, y);
				// Luminance with the Rec. 601 weights must be below 110 out of 255 for a pixel to
				// count. Mid grey 128,128,128 gives 128 and is not counted, while black text gives
				// 0. The loop bounds clamp the rectangle to the bitmap, so a box past the edge
				// just counts fewer pixels.
				if (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c) < 110) n++;
			}
		return n;
	}

	/** one small sheet: Item/Price, three priced items ("0.00") and their SUM; C3 holds a note, so C1 stays empty */
	private static File small() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			File f = new File(Environment.getExternalStorageDirectory(), "small.xlsx");
			Sheet s = wb.createSheet("Prices");
			Row head = s.createRow(0);
			head.createCell(0).setCellValue("Item");
			head.createCell(1).setCellValue("Price");
			CellStyle money = wb.createCellStyle();
			money.setDataFormat(wb.createDataFormat().getFormat("0.00"));
			String[] items = { "Apple", "Pear", "Plum" };
			double[] prices = { 1.5, 2.25, 3 };
			for (int i = 0; i < 3; i++) {
				Row r = s.createRow(i + 1);
				r.createCell(0).setCellValue(items[i]);
				r.createCell(1).setCellValue(prices[i]);
				r.getCell(1).setCellStyle(money);
			}
			// "ripe" goes in C3 (row 2, column 2), so column C belongs to the used area while C1
			// stays empty for the negative check.
			s.getRow(2).createCell(2).setCellValue("ripe");
			Row total = s.createRow(4);
			total.createCell(0).setCellValue("Total");
			// 1.5 + 2.25 + 3 = 6.75, shown as "6.75" under the "0.00" format.
			total.createCell(1).setCellFormula("SUM(B2:B4)");
			total.getCell(1).setCellStyle(money);
			// Evaluation stores the result 6.75 in the cell, so the file carries a value along
			// with the formula.
			wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
			try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
			return f;
		}
	}

	@Test
	public void exportAsPngWritesTheSheetsCells() throws Exception {
		CalcViewerActivity a = open(small());
		assertTrue("the xlsx did not load: " + a.applicationListener.result, a.documentReady);
		CVSheet sheet = a.getWorkbook().getActiveSheet2();
		// Proves that the formula's value and its number format reached the model before anything
		// is exported.
		assertEquals("6.75", sheet.getFormattedText(4, 1));

		File dir = new File(a.getFilesDir(), "export");
		PageExportTask task = new PageExportTask();
		// Set before execute, because execute starts the work.
		task.setExportType(3);
		task.execute(a, dir.getPath(), Boolean.FALSE, Integer.valueOf(0), Integer.valueOf(0));
		// Polls up to 300 times at 50 ms, about 15 seconds. Each idle lets the task's main-thread
		// steps run under Robolectric's paused looper.
		for (int i = 0; i < 300 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals("the export did not finish", AsyncTask.Status.FINISHED, task.getStatus());
		// get() returns the task's result, here the number of pages written.
		assertEquals("pages written", Integer.valueOf(1), task.get());

		File png = new File(dir, "image0.png");
		assertTrue("no PNG written", png.isFile());
		byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
		// Decoding the bytes proves the file is a readable PNG, not merely present.
		Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertNotNull("the PNG does not decode", b);
		// A copy goes under target/ so a person can look at it; nothing is asserted on the copy.
		File look = new File("target/calcview-export.png");
		look.getParentFile().mkdirs();
		java.nio.file.Files.copy(png.toPath(), look.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

		// the image covers the used area A1:C5 at zoom 1
		int[] x = new int[4];
		int[] y = new int[6];
		// x[c] is the left edge of column c, summed from pixel widths at zoom 1; x[1] is the width
		// of A, and x[3] is the right edge of C.
		for (int c = 0; c < 3; c++) x[c + 1] = x[c] + sheet.getFormatSet().getColumnPixelWidth(c, 1f);
		// y[r] is the top of row r in the same way, so y[5] is the bottom of row 5.
		for (int r = 0; r < 5; r++) y[r + 1] = y[r] + sheet.getRowHeightPixels(r, 1f, false);
		assertEquals("image width", x[3], b.getWidth());
		assertEquals("image height", y[5], b.getHeight());

		// text where the cells hold text, none in the empty C1
		assertTrue("no text in A1 (Item)", dark(b, x[0] + 1, y[0] + 1, x[1] - 1, y[1] - 1) > 0);
		assertTrue("no number in B5 (6.75)", dark(b, x[1] + 1, y[4] + 1, x[2] - 1, y[5] - 1) > 0);
		assertTrue("no text in C3 (ripe)", dark(b, x[2] + 1, y[2] + 1, x[3] - 1, y[3] - 1) > 0);
		// Zero rather than merely few: the inset box of an empty cell must hold only light pixels.
		assertEquals("text in the empty C1", 0, dark(b, x[2] + 1, y[0] + 1, x[3] - 1, y[1] - 1));
	}

	/** export type 3 puts the whole sheet on one A4 image: a sheet taller than the page is refused and no PNG is written */
	@Test
	public void aSheetLargerThanOnePageIsNotExportedAsOneImage() throws Exception {
		File f;
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			f = new File(Environment.getExternalStorageDirectory(), "long.xlsx");
			Sheet s = wb.createSheet("Long");
			s.createRow(0).createCell(0).setCellValue("top");
			// Text in A200 makes the used area 200 rows tall, more than one page holds.
			s.createRow(199).createCell(0).setCellValue("far down");
			try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		}
		CalcViewerActivity a = open(f);
		assertTrue("the xlsx did not load: " + a.applicationListener.result, a.documentReady);

		File dir = new File(a.getFilesDir(), "export-long");
		PageExportTask task = new PageExportTask();
		task.setExportType(3);
		task.execute(a, dir.getPath(), Boolean.FALSE, Integer.valueOf(0), Integer.valueOf(0));
		for (int i = 0; i < 300 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
		Object result = task.get();
		// A negative Integer is how the task reports the refusal; any other result fails and is
		// shown in the message.
		assertTrue("a 200-row sheet was taken as one page: " + result, result instanceof Integer && (Integer) result < 0);
		assertFalse("a PNG was written", new File(dir, "image0.png").exists());
	}
}
