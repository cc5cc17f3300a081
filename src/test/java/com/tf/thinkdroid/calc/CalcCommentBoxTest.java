/*
 * Writes a one-sheet workbook with POI in both xlsx and xls form, opens it through the launcher in
 * CalcViewerActivity, and checks the loaded comment, the message shown on a tap, and when the
 * comment box is drawn. The sheet has a comment on A1 whose box is anchored to its right, and a
 * plain text cell in A10. The same builder and helper assertions run for both formats, so one set
 * of checks covers both loaders. All tests run on a 360x640 dp xhdpi configuration with native
 * graphics so drawn pixels can be inspected.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Comment;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.GridViewState;
import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * A cell comment in an xlsx / xls file (POI writes them) reaches the sheet with its shape
 * and text; a tap on the cell shows the author and text, and the active cell's comment box is drawn beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalcCommentBoxTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The StatFs entry reports 2^20 blocks with half of them free, so any free-space check
		// while loading sees room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	/** one sheet, A1 with a comment by Ann in a box over B1:D4 */
	private static File commented(Workbook wb, String name) throws Exception {
		// The file's extension matches the POI workbook passed in, and the caller picks both
		// together.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Sheet s = wb.createSheet("Notes");
		org.apache.poi.ss.usermodel.Cell cell = s.createRow(0).createCell(0);
		cell.setCellValue("look");
		org.apache.poi.ss.usermodel.ClientAnchor anchor = wb.getCreationHelper().createClientAnchor();
		// POI anchor: columns 1..3 and rows 0..3, which is B1 to D4.
		anchor.setCol1(1); anchor.setRow1(0); anchor.setCol2(3); anchor.setRow2(3);
		org.apache.poi.ss.usermodel.Comment c = s.createDrawingPatriarch().createCellComment(anchor);
		c.setString(wb.getCreationHelper().createRichTextString("check this"));
		c.setAuthor("Ann");
		// setCellComment ties the comment to A1, while the anchor only places the box.
		cell.setCellComment(c);
		// A10 holds text but no comment; the tap and drawing checks use it as the contrast cell.
		s.createRow(9).createCell(0).setCellValue("plain");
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
		// Polls about 15 s at most, idling the looper so the loader's callbacks run, and stops
		// early on documentReady or a failure toast.
		for (int i = 0; i < 150 && !a.documentReady && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the book did not load", a.documentReady);
		return a;
	}

	private static Bitmap draw(BookView v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		v.draw(new Canvas(b));
		return b;
	}

	/** pixels that are neither the white ground nor the grey of grid lines */
	private static int inked(Bitmap b, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++)
			for (int x = Math.max(0, left); x < Math.min(b.getWidth(), right); x++) {
				int c = b.getPixel(x, y);
				int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
				// Grey allows a channel spread under 24 and red above 150: #dde1ec spreads 15 with
				// red 221, so it counts as ground.
				boolean grey = Math.max(r, Math.max(g, bl)) - Math.min(r, Math.min(g, bl)) < 24 && r > 150; // grid lines: light blue-grey, e.g. #dde1ec
				if (!grey) n++;
			}
		return n;
	}

	private static String lastMessage() {
		// A toast is preferred; only without one is the latest alert dialog's message used, and
		// null means neither was shown.
		if (ShadowToast.getLatestToast() != null) return ShadowToast.getTextOfLatestToast();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/**
	 * the comment read from the file: on A1, its text on its shape. (Its author: the xls NOTE record's; the xlsx
	 * loader does not read comments' authors and names the user, CalcVmlImporter.)
	 */
	private static void assertTheComment(CVSheet sheet) {
		// Exactly one comment must reach the sheet, so an extra comment on A10 would fail here.
		assertEquals("comments on the sheet", 1, sheet.getSheetHelper().count());
		Comment c = sheet.getSheetHelper().getComment(0, 0);
		assertNotNull("no comment on A1", c);
		assertNotNull("the comment has no shape", c.shape);
		assertNotNull("the comment's shape has no text", c.shape.getClientTextbox());
		// The shape's client textbox is read as RichText, and its text must equal the string POI
		// wrote.
		assertEquals("check this", ((com.tf.spreadsheet.doc.RichText) c.shape.getClientTextbox()).text);
	}

	/** a tap on A1 shows the comment's author and text; a tap on A10 (no comment) shows nothing */
	private static void assertShownOnTap(CalcViewerActivity a) throws Exception {
		BookView v = a.getBookView();
		GridViewState g = v.getGridState();
		// Making A10 the active cell first ensures A1 is not already active when it is tapped.
		v.select(9, 0, 9, 0);
		draw(v); // laid out
		// Each tap lands 3 pixels inside the cell's top-left corner, clear of the grid lines.
		v.selectCellAt(g.getColPixelInPane(0, 0) + 3, g.getRowPixelInPane(0, 9) + 3);
		shadowOf(Looper.getMainLooper()).idle();
		// A cell without a comment must raise no toast.
		assertEquals("a message for a cell without a comment", null, ShadowToast.getLatestToast());
		v.selectCellAt(g.getColPixelInPane(0, 0) + 3, g.getRowPixelInPane(0, 0) + 3);
		shadowOf(Looper.getMainLooper()).idle();
		// The expected message is the loaded author, a colon, a newline and the text. The author
		// is read back from the sheet because the xlsx loader does not keep the file's author.
		assertEquals(v.currentSheet.getSheetHelper().getComment(0, 0).author + ":\ncheck this", lastMessage());
	}

	/** the active cell's comment box is drawn over B1:D3 (its anchor; B1:C3 of it in sight) only while A1 is the active cell */
	private static void assertBoxDrawnWhenActive(CalcViewerActivity a) throws Exception {
		BookView v = a.getBookView();
		GridViewState g = v.getGridState();
		v.select(9, 0, 9, 0);
		shadowOf(Looper.getMainLooper()).idle();
		draw(v); // laid out
		// The measured area runs from column B's left edge to column C's, over rows 1 to 3, and is
		// inset by 3 pixels so grid lines and cell borders stay out.
		int x1 = g.getColPixelInPane(0, 1), y1 = g.getRowPixelInPane(0, 0);
		int x2 = g.getColPixelInPane(0, 2), y2 = g.getRowPixelInPane(0, 3);
		// With A10 active, not a single pixel of the box may show.
		assertEquals("a hidden comment drawn while its cell is not active", 0, inked(draw(v), x1 + 3, y1 + 3, x2 - 3, y2 - 3));
		// Making A1 the active cell must bring the box up on the next draw.
		v.select(0, 0, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the active cell's comment box is not drawn", inked(draw(v), x1 + 3, y1 + 3, x2 - 3, y2 - 3) > 0);
	}

	@Test
	public void anXlsxCommentIsReadAndShownOnTap() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			// The POI workbook stays open in try-with-resources until the checks end; the file has
			// already been written by then.
			CalcViewerActivity a = open(commented(wb, "noted.xlsx"));
			assertTheComment(a.getBookView().currentSheet);
			assertShownOnTap(a);
		}
	}

	@Test
	public void anXlsCommentIsReadAndShownOnTap() throws Exception {
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			CalcViewerActivity a = open(commented(wb, "noted.xls"));
			assertTheComment(a.getBookView().currentSheet);
			// The xls note record carries the author set in commented, so it must come back
			// unchanged.
			assertEquals("Ann", a.getBookView().currentSheet.getSheetHelper().getComment(0, 0).author);
			assertShownOnTap(a);
		}
	}

	@Test
	public void anXlsxCommentsBoxIsDrawnWhileItsCellIsActive() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			assertBoxDrawnWhenActive(open(commented(wb, "noted.xlsx")));
		}
	}

	@Test
	public void anXlsCommentsBoxIsDrawnWhileItsCellIsActive() throws Exception {
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			assertBoxDrawnWhenActive(open(commented(wb, "noted.xls")));
		}
	}
}
