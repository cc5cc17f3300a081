/*
 * Tests the viewer's share actions on a small price list opened through the launcher. It covers a
 * single cell shared as its formatted text, a range selected by a drag in selection mode and
 * shared as a PNG, and a range whose exported image shows its own cells. It also checks the whole
 * sheet shared as a PNG exactly the size of its used area at zoom 1. open registers a resolver for
 * ACTION_CHOOSER so that starting the chooser succeeds. shared then polls until the chooser intent
 * is recorded and returns the ACTION_SEND it wraps, whose type, text or stream the tests inspect.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Share / export as PNG from the screen: the viewer's share actions (calc_act_shared_cell and
 * calc_act_shared_sheet, as the selection mode's Share item runs them) hand the chooser a cell's formatted text, or
 * the sheet drawn into a PNG by PageExportTask.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalcShareTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// StatFs on the storage directory reports 1 << 20 blocks, half of them free, for the file
		// work the viewer and export do there.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	/** Item/Price with prices in a "0.00" format */
	private static File xlsx() throws Exception {
		// Every call overwrites the same "share.xlsx", which is fine because each test opens a
		// fresh file.
		File f = new File(Environment.getExternalStorageDirectory(), "share.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet s = wb.createSheet("Prices");
			Row head = s.createRow(0);
			head.createCell(0).setCellValue("Item");
			head.createCell(1).setCellValue("Price");
			CellStyle money = wb.createCellStyle();
			money.setDataFormat(wb.createDataFormat().getFormat("0.00"));
			Row r = s.createRow(1);
			r.createCell(0).setCellValue("Apple");
			// B2 holds 1.5 with the "0.00" format, so its formatted text is "1.50", not "1.5".
			r.createCell(1).setCellValue(1.5);
			r.getCell(1).setCellStyle(money);
			try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		}
		return f;
	}

	/** TFLauncherActivity's VIEW intent, then the viewer it starts, run until the book is shown or the load failed. */
	private static CalcViewerActivity open(File f) throws Exception {
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		CalcViewerActivity a = Robolectric.buildActivity(CalcViewerActivity.class, routed).setup().get();
		// The loop also stops at the first toast, so a load that fails with a message does not
		// wait the full 15 s; the assertion below then reports it.
		for (int i = 0; i < 150 && !a.documentReady && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A last 200 ms sleep and idle let work posted just after readiness run before the test
		// reads the view.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the book did not load", a.documentReady);
		// something answers the share chooser
		ResolveInfo ri = new ResolveInfo();
		// The package and class names only fill in the entry; nothing here checks them, and the
		// entry only needs to exist so that a chooser intent resolves.
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "android";
		ri.activityInfo.name = "ChooserActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), ri);
		return a;
	}

	/** the chooser the viewer started, run until it is there; its ACTION_SEND inside */
	private static Intent shared(CalcViewerActivity a) throws Exception {
		// Polls at most 200 times, idling the looper first and sleeping 50 ms only while nothing
		// has been started, about 10 s in all.
		Intent chooser = null;
		for (int i = 0; i < 200 && chooser == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			chooser = shadowOf(a).getNextStartedActivity();
			if (chooser == null) Thread.sleep(50);
		}
		assertNotNull("nothing was shared", chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real share as its EXTRA_INTENT, which must itself be an
		// ACTION_SEND.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(send);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void shareACellSendsItsFormattedText() throws Exception {
		CalcViewerActivity a = open(xlsx());
		BookView v = a.getBookView();
		// select takes first row, first column, last row and last column, so (1, 1, 1, 1) is the
		// single cell B2.
		v.select(1, 1, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		a.performMenuAction(R.id.calc_act_shared_cell, null);
		Intent send = shared(a);
		assertEquals("text/plain", send.getType());
		// The shared text is the cell's displayed text under "0.00", not the stored 1.5.
		assertEquals("1.50", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** in selection mode a drag selects from the cell where it started to the one under it (elsewhere it scrolls); a range
	 *  is shared as a PNG */
	@Test
	public void aDragInSelectionModeSelectsARangeSharedAsAPng() throws Exception {
		CalcViewerActivity a = open(xlsx());
		BookView v = a.getBookView();
		// One draw lays out the grid state, so the pixel lookups below return positions inside the
		// pane.
		v.draw(new android.graphics.Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		com.tf.thinkdroid.calc.view.GridViewState g = v.getGridState();
		// Each point lies 5 pixels inside the top-left corner of a cell, A1 and B2, so it cannot
		// land on a grid line.
		float xA = g.getColPixelInPane(0, 0) + 5, y1 = g.getRowPixelInPane(0, 0) + 5;
		float xB = g.getColPixelInPane(0, 1) + 5, y2 = g.getRowPixelInPane(0, 1) + 5;
		drag(v, xA, y1, xB, y2);
		// Outside selection mode the same drag must leave a single-cell selection.
		assertTrue("a drag outside selection mode selected", v.currentSheet.getSelection().getRange(0).isSingleCell());

		a.enterSelectionMode();
		// The drag runs backwards, from B2 to A1, so the range must come out ordered from the cell
		// where it started to the cell under the finger.
		drag(v, xB, y2, xA, y1);
		com.tf.spreadsheet.doc.CellRange r = v.currentSheet.getSelection().getRange(0);
		// The four indexes are joined as text, so A1:B2 reads "0011".
		assertEquals("not A1:B2", "0011", "" + r.firstRow + r.firstCol + r.lastRow + r.lastCol);
		a.performMenuAction(R.id.calc_act_shared_cell, null);
		// The cell share action sends a multi-cell range as a PNG instead of text.
		assertEquals("image/png", shared(a).getType());
	}

	/** a range that does not start at A1 exports its own cells: B1:B2 shows 1.50 right-aligned in its lower half, where
	 *  A1:A2 would show "Apple" at the left */
	@Test
	public void aSelectedRangeExportsItsOwnCells() throws Exception {
		CalcViewerActivity a = open(xlsx());
		// B1:B2, rows 0 to 1 of column 1.
		a.getBookView().select(0, 1, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		a.performMenuAction(R.id.calc_act_shared_cell, null);
		Uri uri = shared(a).getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap b = BitmapFactory.decodeFile(uri.getPath());
		int dark = 0;
		// Only the lower half and right third of the image are searched, where the right-aligned
		// 1.50 in B2 falls.
		for (int y = b.getHeight() / 2; y < b.getHeight(); y++)
			for (int x = b.getWidth() * 2 / 3; x < b.getWidth(); x++)
				if (Color.red(b.getPixel(x, y)) < 110) dark++;
		assertTrue("1.50 is not in the export", dark > 0);
	}

	private static void drag(BookView v, float x0, float y0, float x1, float y1) {
		// A down event, four moves at quarters of the path 16 ms apart, then an up at 80 ms; for
		// example, x from 10 to 50 moves through 20, 30, 40 and 50.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void shareTheSheetSendsItAsAPng() throws Exception {
		CalcViewerActivity a = open(xlsx());
		a.performMenuAction(R.id.calc_act_shared_sheet, null);
		Intent send = shared(a);
		assertEquals("image/png", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull("no image in the share", uri);
		Bitmap b;
		// A file URI is read from disk directly; any other scheme goes through the content
		// resolver.
		if ("file".equals(uri.getScheme())) {
			byte[] bytes = java.nio.file.Files.readAllBytes(new File(uri.getPath()).toPath());
			b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} else {
			try (InputStream in = a.getContentResolver().openInputStream(uri)) { b = BitmapFactory.decodeStream(in); }
		}
		assertNotNull("the shared PNG does not decode: " + uri, b);
		// the used area A1:B2 at zoom 1
		com.tf.cvcalc.doc.CVSheet sheet = a.getWorkbook().getActiveSheet2();
		// The image must be exactly the width of columns A and B and the height of rows 1 and 2 at
		// zoom 1, the used area A1:B2.
		assertEquals(sheet.getFormatSet().getColumnPixelWidth(0, 1f) + sheet.getFormatSet().getColumnPixelWidth(1, 1f), b.getWidth());
		assertEquals(sheet.getRowHeightPixels(0, 1f, false) + sheet.getRowHeightPixels(1, 1f, false), b.getHeight());
	}
}
