/*
 * Drives SheetPrintAction directly on a viewer opened through the launcher's VIEW intent, with
 * every print going to ShadowPrintManager, whose job list is reset before each test. A 150-row
 * sheet must become a multi-page job whose PDF page count matches. Pages redrawn through the
 * action's private draw onto US Letter bitmaps must hold text and leave the top strip and right
 * margin empty. An empty sheet must create no job. One test replaces the print shadow with
 * KeepingSpooler, which keeps the document adapter, so the test can call onLayout and then a
 * cancelled onWrite itself and record which write callback fires.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import com.itextpdf.text.pdf.PdfReader;
import com.tf.thinkdroid.calc.action.SheetPrintAction;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import shadows.hwp.ShadowPrintManager;

/**
 * Print of the spreadsheet viewer: SheetPrintAction on an xlsx opened in CalcViewerActivity splits the active
 * sheet into pages, hands them to the print framework (the spooler stand-in writes them to a PDF) and draws each
 * page's cells; an empty sheet is not printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalcPrintTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The same fake file system as the other viewer tests applies: 1 << 20 blocks, with half
		// of them free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowPrintManager.reset(); // the device's print queue starts empty
	}

	/** rows x 3 cells of text and numbers on one sheet (no cells at all when rows is 0) */
	private static File book(String name, int rows) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			// With rows at 0 the loop never runs, so the sheet exists but holds no cells; this is
			// the empty sheet in anEmptySheetIsNotPrinted.
			Sheet s = wb.createSheet("List");
			for (int i = 0; i < rows; i++) {
				Row r = s.createRow(i);
				r.createCell(0).setCellValue("Item " + i);
				r.createCell(1).setCellValue(i * 1.5);
				r.createCell(2).setCellValue("note");
			}
			try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		}
		return f;
	}

	private static CalcViewerActivity open(File f) throws Exception {
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		CalcViewerActivity a = Robolectric.buildActivity(CalcViewerActivity.class, routed).setup().get();
		// Waits up to 150 rounds of 100 ms, about 15 s, idling the main looper each round so the
		// load's posted results run; unlike waitLoaded in the preview test, there is no extra idle
		// after readiness.
		for (int i = 0; i < 150 && !a.documentReady; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the book did not load", a.documentReady);
		return a;
	}

	/** dark (text) pixels in a rectangle */
	private static int dark(Bitmap b, int left, int top, int right, int bottom) {
		// The rectangle is clamped to the bitmap, so callers may pass edges beyond it; right and
		// bottom are exclusive.
		int n = 0;
		for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++)
			for (int x = Math.max(0, left); x < Math.min(b.getWidth(), right); x++) {
				int c = b.getPixel(x, y);
				// The weighted luma must fall below 110; black scores 0 and counts, white scores
				// 255 and does not.
				if (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c) < 110) n++;
			}
		return n;
	}

	@Test
	public void aSheetIsPrintedPageByPage() throws Exception {
		CalcViewerActivity a = open(book("list.xlsx", 150));
		// The action is built as the menu would build it, from the activity and the print item's
		// id, and run with empty ActionData.
		SheetPrintAction print = new SheetPrintAction(a, R.id.calc_menu_print);
		print.doIt(new ActionData());
		// Idling lets the print request posted by doIt reach the shadowed PrintManager before the
		// job list is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, ShadowPrintManager.getJobs().size());
		ShadowPrintManager.Job job = ShadowPrintManager.getJobs().get(0);
		assertNull(job.failure, job.failure);
		assertTrue("nothing written", job.written);
		int pages = job.info.getPageCount();
		assertTrue("150 rows fit on " + pages + " page(s)", pages >= 2);
		PdfReader pdf = new PdfReader(job.file.getAbsolutePath());
		assertEquals(pages, pdf.getNumberOfPages());
		pdf.close();

		// the first and the last page, drawn as the framework draws them (a letter page): each shows its cells
		java.lang.reflect.Method draw = SheetPrintAction.class.getDeclaredMethod("draw", int.class, Canvas.class,
				PrintAttributes.class);
		draw.setAccessible(true);
		// Checking only the first and last page covers both ends of the split; with 2 pages these
		// are indexes 0 and 1.
		for (int p : new int[] { 0, pages - 1 }) {
			// 612 by 792 is 8.5 by 11 inches at 72 per inch.
			Bitmap page = Bitmap.createBitmap(612, 792, Bitmap.Config.ARGB_8888);
			page.eraseColor(Color.WHITE);
			draw.invoke(print, p, new Canvas(page), job.attributes);
			assertTrue("no text on page " + (p + 1), dark(page, 0, 0, 612, 792) > 0);
			// The rectangle is the page's top 20 pixel rows across its full 612-pixel width, and
			// it must hold no dark pixel.
			assertTrue("page " + (p + 1) + " has text left of its margin", dark(page, 0, 0, 612, 20) == 0);
		}
	}

	/** a 30-column sheet printed from the phone: each page draws its columns at the scale the pages were split at, so
	 *  they end inside the page's right margin (drawn larger, the columns ran past it and were cut) */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aWideSheetsPagesShowAllTheirColumns() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "wide.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Row r = wb.createSheet("Wide").createRow(0);
			// Thirty columns of long text run far wider than one page, so the pages are split
			// across columns as well as rows.
			for (int c = 0; c < 30; c++) r.createCell(c).setCellValue("column " + (c + 1) + " fills its cell");
			try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		}
		// The value read here is put back in finally, so the xhdpi run does not leave its DPI in
		// ScreenDpi for the tests that follow.
		int dpi = ScreenDpi.ofDisplay();
		try {
			CalcViewerActivity a = open(f);
			SheetPrintAction print = new SheetPrintAction(a, R.id.calc_menu_print);
			print.doIt(new ActionData());
			shadowOf(Looper.getMainLooper()).idle();
			ShadowPrintManager.Job job = ShadowPrintManager.getJobs().get(0);
			java.lang.reflect.Method draw = SheetPrintAction.class.getDeclaredMethod("draw", int.class, Canvas.class,
					PrintAttributes.class);
			draw.setAccessible(true);
			Bitmap page = Bitmap.createBitmap(612, 792, Bitmap.Config.ARGB_8888);
			page.eraseColor(Color.WHITE);
			draw.invoke(print, 0, new Canvas(page), job.attributes);
			assertTrue("no text on page 1", dark(page, 0, 0, 612, 792) > 0);
			// The rightmost 36 pixels, half an inch at 72 per inch, must stay free of dark pixels
			// on the first page.
			assertEquals("page 1's columns run past its right margin", 0, dark(page, 612 - 36, 0, 612, 792));
		} finally {
			ScreenDpi.put(dpi);
		}
	}

	@Test
	public void anEmptySheetIsNotPrinted() throws Exception {
		CalcViewerActivity a = open(book("empty.xlsx", 0));
		new SheetPrintAction(a, R.id.calc_menu_print).doIt(new ActionData());
		shadowOf(Looper.getMainLooper()).idle();
		// Zero jobs means the print framework was never called for the empty sheet.
		assertEquals(0, ShadowPrintManager.getJobs().size());
	}

	/** a spooler that keeps the adapter it is given, for the test to drive */
	@Implements(PrintManager.class)
	public static class KeepingSpooler {
		/**
		 * Static, so the test can read it after doIt returns; nothing here clears it, so it holds
		 * the last adapter the shadow received.
		 */
		static PrintDocumentAdapter adapter;

		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
			adapter = documentAdapter;
			// A null PrintJob is returned because the test only needs the adapter, not a job.
			return null;
		}
	}

	/** the user cancels as the pages are asked for: the spooler hears that the write was cancelled, and nothing else */
	@Test
	@Config(shadows = KeepingSpooler.class)
	public void aCancelledWriteIsReportedOnceAsCancelled() throws Exception {
		new SheetPrintAction(open(book("cancel.xlsx", 150)), R.id.calc_menu_print).doIt(new ActionData());
		PrintDocumentAdapter adapter = KeepingSpooler.adapter;
		// Layout runs first with A4, no margins, no earlier attributes and a live signal, so the
		// adapter has its pages before the write; the empty callback ignores the layout's result.
		adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
				.setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(), new CancellationSignal(),
				new PrintDocumentAdapter.LayoutResultCallback() {}, new Bundle());
		final List<String> heard = new ArrayList<String>();
		CancellationSignal cancel = new CancellationSignal();
		// The signal is cancelled before onWrite is called, so the adapter sees the cancellation
		// as soon as the pages are asked for.
		cancel.cancel();
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cancel.pdf");
		adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, ParcelFileDescriptor.open(out,
				ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE), cancel,
				new PrintDocumentAdapter.WriteResultCallback() {
					@Override
					public void onWriteFinished(PageRange[] pages) { heard.add("finished"); }

					@Override
					public void onWriteFailed(CharSequence error) { heard.add("failed"); }

					@Override
					public void onWriteCancelled() { heard.add("cancelled"); }
				});
		// The list's text is exactly "[cancelled]" only when one callback fired and it was
		// onWriteCancelled; a finish or failure alongside it would add entries.
		assertEquals("[cancelled]", heard.toString());
	}
}
