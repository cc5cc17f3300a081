/*
 * Tests that a two-sheet workbook, written with POI and opened through the launcher's VIEW intent,
 * prints from the viewer's menu as a multi-page PDF, exports its first sheet to an A4 PDF whose
 * first page image is read back with iText, and opens in the preview activity read-only with one
 * attach action. Each test writes its book to the shadowed external storage. It replays the intent
 * the launcher recorded into a viewer built by hand, then polls the main looper until the document
 * is ready. Print jobs collect in ShadowPrintManager's static job list, so setup and teardown both
 * reset it.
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
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;

import com.itextpdf.text.pdf.PdfReader;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.action.SheetExportTask;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import shadows.hwp.ShadowPrintManager;

/**
 * The spreadsheet viewer's print from the menu, its export of a sheet as PDF (SheetExportTask, format 1) and
 * CalcPreviewActivity (the read-only preview with the attach button).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalcPreviewTest {

	@Before
	public void mountStorage() {
		// The book files live in the external storage directory, so that storage must report as
		// mounted before the launcher or the viewer touches them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// StatFs on that directory then reports 1 << 20 blocks, of which 1 << 19 (half) are free
		// and available to the app.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowPrintManager.reset(); // the spooler's list is static: it starts empty
	}

	@After
	public void emptySpooler() {
		ShadowPrintManager.reset(); // and leaves no job for the next test class
	}

	/** rows x 3 cells of text and numbers on one sheet */
	private static File book(String name, int rows) throws Exception {
		// The name is chosen per test, so each test writes its own file in the shared storage
		// directory.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			// Row i holds "Item i", i * 1.5 and "note"; for example, row 3 holds "Item 3" and 4.5,
			// which the preview test reads back.
			Sheet s = wb.createSheet("List");
			for (int i = 0; i < rows; i++) {
				Row r = s.createRow(i);
				r.createCell(0).setCellValue("Item " + i);
				r.createCell(1).setCellValue(i * 1.5);
				r.createCell(2).setCellValue("note");
			}
			// A second sheet lets the preview test show that index 0, not the last sheet created,
			// is the one displayed.
			Sheet t = wb.createSheet("Other");
			t.createRow(0).createCell(0).setCellValue("second sheet");
			// The output stream closes inside the workbook's own try, so the file is complete
			// before the workbook itself is closed.
			try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		}
		return f;
	}

	/**
	 * Polls at most 150 times with 100 ms sleeps, about 15 s, idling the main looper each round so
	 * results posted by the loading work can run; the extra idle after the assertion lets anything
	 * posted once the book is ready run before the test reads view state.
	 */
	private static <T extends CalcViewerActivity> T waitLoaded(T a) throws Exception {
		for (int i = 0; i < 150 && !a.documentReady; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the book did not load", a.documentReady);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** TFLauncherActivity's VIEW intent, then the viewer it starts */
	private static CalcViewerActivity open(File f) throws Exception {
		// setup() runs the launcher through create, start and resume; the activity it starts for
		// the file is only recorded by Robolectric, not launched.
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The recorded intent is what the launcher routed, so building the viewer from it tests
		// that routing as well.
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		return waitLoaded(Robolectric.buildActivity(CalcViewerActivity.class, routed).setup().get());
	}

	/** dark (text) pixels of a bitmap */
	private static int dark(Bitmap b) {
		// A pixel counts as dark when its weighted luma is below 110; for example, black scores 0
		// and counts, white scores 255 and does not, and pure red scores about 76 and counts.
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++) {
				int c = b.getPixel(x, y);
				if (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c) < 110) n++;
			}
		return n;
	}

	@Test
	public void printFromTheMenuPrintsTheSheet() throws Exception {
		CalcViewerActivity a = open(book("menu.xlsx", 150));
		// A RoboMenuItem carrying only the print id is enough for the viewer to pick its action; a
		// true return means the item was handled.
		assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.calc_menu_print)));
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one job shows that one menu selection reached the spooler once.
		assertEquals(1, ShadowPrintManager.getJobs().size());
		ShadowPrintManager.Job job = ShadowPrintManager.getJobs().get(0);
		// The job's failure text doubles as the assertion message, so a failed write reports its
		// own reason.
		assertNull(job.failure, job.failure);
		assertTrue("nothing written", job.written);
		int pages = job.info.getPageCount();
		// 150 rows cannot fit on a single page, so at least two pages show that the sheet was
		// really split.
		assertTrue("150 rows fit on " + pages + " page(s)", pages >= 2);
		PdfReader pdf = new PdfReader(job.file.getAbsolutePath());
		assertEquals(pages, pdf.getNumberOfPages());
		pdf.close();
	}

	@Test
	public void aSheetIsExportedAsPdf() throws Exception {
		CalcViewerActivity a = open(book("export.xlsx", 150));
		// format 1 picks PDF output; the task works on the viewer's loaded workbook rather than
		// reopening the file.
		SheetExportTask task = new SheetExportTask(a.getWorkbook());
		task.format = 1;
		File out = new File(Environment.getExternalStorageDirectory(), "export.pdf");
		// doInBackground is protected and takes varargs, so reflection calls it synchronously on
		// the test thread, and its Object[] of arguments is wrapped in another array for invoke.
		java.lang.reflect.Method run = SheetExportTask.class.getDeclaredMethod("doInBackground", Object[].class);
		run.setAccessible(true);
		Object result = run.invoke(task, new Object[] { new Object[] { a, out.getAbsolutePath() } });
		// A Throwable result is taken as the export's failure and rethrown with its cause; any
		// other result is expected to be the Integer page count.
		if (result instanceof Throwable) throw new AssertionError("export failed", (Throwable) result);
		int pages = ((Integer) result).intValue();
		// 150 rows of 3 short cells: a few A4 pages, not a page per row or per cell
		assertTrue("150 rows fit on " + pages + " page(s)", pages >= 2 && pages <= 10);
		assertTrue("no PDF written", out.length() > 0);

		PdfReader pdf = new PdfReader(out.getAbsolutePath());
		assertEquals(pages, pdf.getNumberOfPages());
		com.itextpdf.text.Rectangle size = pdf.getPageSize(1);
		// the first page's picture (the PdfDocument stand-in writes each page as one) shows its cells across the page;
		// the page's resources also list the picture's soft mask (its alpha, a grey image): the picture is the one with /SMask
		com.itextpdf.text.pdf.PdfDictionary xobjects = pdf.getPageN(1).getAsDict(com.itextpdf.text.pdf.PdfName.RESOURCES)
				.getAsDict(com.itextpdf.text.pdf.PdfName.XOBJECT);
		// The first XObject is taken as a fallback, then replaced by any one that carries /SMask,
		// so the colour image wins over its grey mask whatever order the keys come in.
		com.itextpdf.text.pdf.PRStream image = null;
		for (com.itextpdf.text.pdf.PdfName key : xobjects.getKeys()) {
			com.itextpdf.text.pdf.PRStream s = (com.itextpdf.text.pdf.PRStream) com.itextpdf.text.pdf.PdfReader.getPdfObject(xobjects.get(key));
			if (image == null || s.get(com.itextpdf.text.pdf.PdfName.SMASK) != null) image = s;
		}
		// getImageAsBytes gives the image in an encoded form that BitmapFactory can decode
		// straight from the array.
		byte[] png = new com.itextpdf.text.pdf.parser.PdfImageObject(image).getImageAsBytes();
		Bitmap page = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
		pdf.close();
		assertNotNull(page);
		assertTrue("no cells on the first page", dark(page) > 0);
		// The strip starts one eighth of the way across and is one eighth wide, over the top half;
		// on a page 800 pixels wide, that is x 100 to 200.
		Bitmap right = Bitmap.createBitmap(page, page.getWidth() / 8, 0, page.getWidth() / 8, page.getHeight() / 2);
		assertTrue("the first page shows no cells right of column A", dark(right) > 0);
		// the sheet's paper, A4, in points
		assertEquals(595, size.getWidth(), 1);
		assertEquals(842, size.getHeight(), 1);
	}

	@Test
	public void thePreviewShowsTheFirstSheetReadOnly() throws Exception {
		File f = book("preview.xlsx", 5);
		// An explicit class on the intent sends it straight to the preview activity without going
		// through the launcher.
		Intent intent = new Intent("com.tf.intent.action.PREVIEW", Uri.fromFile(f));
		intent.setClass(RuntimeEnvironment.getApplication(), CalcPreviewActivity.class);
		CalcPreviewActivity a = waitLoaded(Robolectric.buildActivity(CalcPreviewActivity.class, intent).setup().get());
		assertTrue(a.isPreviewing());
		BookView v = a.getBookView();
		CVSheet sheet = v.currentSheet;
		assertNotNull(sheet);
		assertEquals(0, sheet.getSheetIndex());
		assertEquals("Item 3", sheet.getFormattedText(3, 0));
		// The value 3 * 1.5 is shown as "4.5", its general format, with no decimal padding.
		assertEquals("4.5", sheet.getFormattedText(3, 1));
		// its only action is the attach button; print and go to are not registered
		assertNotNull(a.getAction(R.id.common_action_preview_attach));
		assertNull(a.getAction(R.id.calc_menu_goto));
		// Math.max(1, ...) keeps createBitmap from receiving a zero size when the view has not
		// been laid out, so the dark-pixel check fails instead of throwing.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		v.draw(new Canvas(b));
		assertTrue("no cells drawn", dark(b) > 0);

		// its bar is its action bar manager's: the attach button alone, which finishes the preview with RESULT_OK
		RoboMenu menu = new RoboMenu(a);
		// Create and then prepare follow the framework's order, so visibility set during prepare
		// applies to the item that is checked.
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		assertEquals(1, menu.size());
		MenuItem attach = menu.getItem(0);
		assertEquals(R.id.common_action_preview_attach, attach.getItemId());
		assertTrue("the attach button is hidden", attach.isVisible());
		assertTrue(a.onOptionsItemSelected(attach));
		// Idling lets anything the attach action posted run before the test checks that the
		// activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
