/*
 * Drives the viewer's go-to-cell command end to end. A workbook written with POI, in xlsx or xls
 * form, is opened through the launcher; the go-to menu action opens a dialog, a reference is typed
 * and OK is pressed. The tests then read the active sheet's selection and the grid's scroll
 * position. Both forms come from the same book method, so the cells sit at the same places, and
 * only the merge test uses xls. goTo idles the main looper after the menu and again after OK, so
 * the dialog and its effect land before the asserts.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.tf.spreadsheet.doc.CellSelection;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Go to cell: the menu's go-to dialog takes a reference; OK selects the cell (a merged cell's whole
 * area), scrolls it into sight, or shows the code's own message for a reference that is none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalcGoToTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the storage directory, so free-space queries on it return
		// nonzero figures.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	/** Prices with a total in B5; C8:D9 merged; far down, a word in F200; a second sheet "Notes" */
	private static File xlsx() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			// The try closes the workbook after book has written the file; the returned File
			// outlives it.
			return book(wb, "goto.xlsx");
		}
	}

	private static File xls() throws Exception {
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			return book(wb, "goto.xls");
		}
	}

	private static File book(Workbook wb, String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Sheet s = wb.createSheet("Prices");
		// Rows 0 to 4 get "item i" in column A and i * 1.5 in column B, so B5 holds 4 * 1.5 = 6.0.
		for (int i = 0; i < 5; i++) {
			Row r = s.createRow(i);
			r.createCell(0).setCellValue("item " + i);
			r.createCell(1).setCellValue(i * 1.5);
		}
		s.createRow(7).createCell(2).setCellValue("merged");
		// Rows 7 to 8 and columns 2 to 3 make the merge C8:D9, whose value sits in its top-left
		// cell C8.
		s.addMergedRegion(new CellRangeAddress(7, 8, 2, 3));
		// F200 is row 199, column 5, far enough down that going there needs a scroll.
		s.createRow(199).createCell(5).setCellValue("far");
		// The second sheet has index 1 and holds "second sheet" in A1;
		// goToAnotherSheetShowsThatSheet checks both.
		wb.createSheet("Notes").createRow(0).createCell(0).setCellValue("second sheet");
		try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		return f;
	}

	/** TFLauncherActivity's VIEW intent, then the viewer it starts, run until the book is shown or the load failed. */
	private static CalcViewerActivity open(File f) throws Exception {
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		CalcViewerActivity a = Robolectric.buildActivity(CalcViewerActivity.class, routed).setup().get();
		// Polls up to 150 times at 100 ms, stopping on documentReady or on any toast. Each pass
		// idles the looper so the load's main-thread callbacks can run.
		for (int i = 0; i < 150 && !a.documentReady && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the book did not load", a.documentReady);
		return a;
	}

	/** the menu's go-to dialog, the reference typed in, OK pressed */
	private static void goTo(CalcViewerActivity a, String ref) {
		a.performMenuAction(R.id.calc_menu_goto, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the latest dialog, so the second goTo in a test acts on the new dialog rather than
		// the first one.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull("no go-to dialog", dialog);
		EditText field = (EditText) dialog.findViewById(R.id.field_input);
		field.setText(ref);
		// Guards the click: OK must be enabled once the field holds the reference.
		assertTrue("OK stays disabled", dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void goToSelectsTheCell() throws Exception {
		CalcViewerActivity a = open(xlsx());
		BookView v = a.getBookView();
		goTo(a, "B5");
		CellSelection sel = v.currentSheet.getSelection();
		// Zero-based: B5 is row 4, column 1.
		assertEquals(4, sel.getActiveRow());
		assertEquals(1, sel.getActiveCol());
	}

	@Test
	public void goToAFarCellScrollsItIntoSight() throws Exception {
		CalcViewerActivity a = open(xlsx());
		BookView v = a.getBookView();
		goTo(a, "F200");
		assertEquals(199, v.currentSheet.getSelection().getActiveRow());
		assertEquals(5, v.currentSheet.getSelection().getActiveCol());
		// Drawing into a throwaway bitmap gives the grid state pane positions that reflect the
		// scroll.
		v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
		// A nonnegative pixel position for row 199 in pane 0 means the row does not start above
		// the pane.
		assertTrue("F200 is not in sight", v.getGridState().getRowPixelInPane(0, 199) >= 0);
	}

	@Test
	public void goToAMergedCellSelectsTheWholeMerge() throws Exception {
		// an xls: its loader marks the merged cells' formats (the xlsx loader does not yet)
		CalcViewerActivity a = open(xls());
		BookView v = a.getBookView();
		goTo(a, "D9");
		// Going to D9, the merge's bottom-right cell, must yield a first range covering the whole
		// of C8:D9, that is rows 7 to 8 and columns 2 to 3.
		com.tf.spreadsheet.doc.CellRange r = v.currentSheet.getSelection().getRange(0);
		assertEquals(7, r.firstRow);
		assertEquals(2, r.firstCol);
		assertEquals(8, r.lastRow);
		assertEquals(3, r.lastCol);
	}

	@Test
	public void goToAnotherSheetShowsThatSheet() throws Exception {
		CalcViewerActivity a = open(xlsx());
		BookView v = a.getBookView();
		goTo(a, "Notes!C30");
		assertEquals(1, a.getWorkbook().getActiveSheetIndex());
		assertEquals("second sheet", v.currentSheet.getFormattedText(0, 0));
		// the sheet is shown from the cell gone to
		assertEquals(29, v.getGridState().firstRow);
		// C30 is row 29, column 2, so it becomes the top-left cell shown.
		assertEquals(2, v.getGridState().firstColumn);
	}

	@Test
	public void goToSomethingThatIsNoReferenceShowsTheMessage() throws Exception {
		CalcViewerActivity a = open(xlsx());
		BookView v = a.getBookView();
		// Going to B2 first sets a known selection at row 1, so the failed go-to can be seen to
		// leave it alone.
		goTo(a, "B2");
		// An expression rather than a reference.
		goTo(a, "1+2");
		assertEquals(a.getString(R.string.calc_msg_invalid_ref), ShadowToast.getTextOfLatestToast());
		assertEquals("the selection moved", 1, v.currentSheet.getSelection().getActiveRow());
	}
}
