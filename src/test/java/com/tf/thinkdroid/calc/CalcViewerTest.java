package com.tf.thinkdroid.calc;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVWorkbook;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.widget.FinderView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * A csv, an xls and an xlsx (POI writes them) open from a VIEW intent through TFLauncherActivity in
 * CalcViewerActivity and show their cells (formats, formula results), checked as the viewer's text and as pixels of the
 * book view drawn on a bitmap; sheet tabs, zoom, go to cell, find, freeze panes, a comment and the preferences; a
 * broken file shows the code's own message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalcViewerTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	private static File file(String name, byte[] bytes) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(f)) { out.write(bytes); }
		return f;
	}

	private static File xlsx() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			return book(wb, "book.xlsx");
		}
	}

	/** one sheet, A1 with a comment by Ann */
	private static File commented(Workbook wb, String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Sheet s = wb.createSheet("Notes");
		org.apache.poi.ss.usermodel.Cell cell = s.createRow(0).createCell(0);
		cell.setCellValue("look");
		org.apache.poi.ss.usermodel.ClientAnchor anchor = wb.getCreationHelper().createClientAnchor();
		anchor.setCol1(1); anchor.setRow1(0); anchor.setCol2(3); anchor.setRow2(3);
		org.apache.poi.ss.usermodel.Comment c = s.createDrawingPatriarch().createCellComment(anchor);
		c.setString(wb.getCreationHelper().createRichTextString("check this"));
		c.setAuthor("Ann");
		cell.setCellComment(c);
		try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		return f;
	}

	private static File xls() throws Exception {
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			return book(wb, "book.xls");
		}
	}

	/**
	 * Two sheets: items with prices in a "0.00" format and their SUM on the first, with two words to find
	 * far down it; a line of text on the second.
	 */
	private static File book(Workbook wb, String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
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
		Row total = s.createRow(4);
		total.createCell(0).setCellValue("Total");
		total.createCell(1).setCellFormula("SUM(B2:B4)");
		total.getCell(1).setCellStyle(money);
		s.createRow(39).createCell(5).setCellValue("needle one");
		s.createRow(59).createCell(2).setCellValue("needle two");
		Sheet t = wb.createSheet("Notes");
		t.createRow(0).createCell(0).setCellValue("second sheet");
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
		return f;
	}

	/** TFLauncherActivity's VIEW intent, then the viewer it starts, run until the book is shown or the load failed. */
	private static CalcViewerActivity open(File f) throws Exception {
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		assertEquals(CalcViewerActivity.class.getName(), routed.getComponent().getClassName());
		CalcViewerActivity a = Robolectric.buildActivity(CalcViewerActivity.class, routed).setup().get();
		String encodingTitle = a.getString(com.tf.thinkdroid.common.R.string.text_encoding);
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

	/** the book view drawn on a white bitmap of its size */
	private static Bitmap draw(BookView v) {
		assertTrue("the book view is not laid out", v.getWidth() > 0 && v.getHeight() > 0);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		v.draw(new Canvas(b));
		return b;
	}

	/** dark (text) pixels in a rectangle: the ground, grid and selection are light */
	private static int dark(Bitmap b, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++)
			for (int x = Math.max(0, left); x < Math.min(b.getWidth(), right); x++) {
				int c = b.getPixel(x, y);
				if (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c) < 110) n++;
			}
		return n;
	}

	/** dark pixels inside the cell (row, col) of the scrolling pane as the book view lays it out */
	private static int darkInCell(BookView v, Bitmap b, int row, int col) {
		com.tf.thinkdroid.calc.view.GridViewState g = v.getGridState();
		int x = g.getColPixelInPane(0, col), y = g.getRowPixelInPane(0, row);
		assertTrue("cell " + row + "," + col + " is not laid out", x >= 0 && y >= 0);
		return dark(b, x + 1, y + 1, x + g.getColWidth(col, false) - 1, y + g.getRowHeight(row, false) - 1);
	}

	@Test
	public void aCsvOpensAndShowsItsCells() throws Exception {
		CalcViewerActivity a = open(file("list.csv", "Name,Qty\nApple,3\nPear,12\n".getBytes(StandardCharsets.US_ASCII)));
		assertTrue("the csv did not load: " + a.applicationListener.result, a.documentReady);
		CVWorkbook book = a.getWorkbook();
		CVSheet sheet = a.getBookView().currentSheet;
		assertNotNull(sheet);
		assertEquals("Name", sheet.getFormattedText(0, 0));
		assertEquals("12", sheet.getFormattedText(2, 1));
		assertSame(book, a.getBookView().book);

		Bitmap b = draw(a.getBookView());
		assertTrue("no text in A1", darkInCell(a.getBookView(), b, 0, 0) > 0);
		assertTrue("no text in B3", darkInCell(a.getBookView(), b, 2, 1) > 0);
		assertEquals("text in an empty cell", 0, darkInCell(a.getBookView(), b, 5, 1));
	}

	@Test
	public void anXlsxShowsItsCellsAndSheetsAndZooms() throws Exception {
		CalcViewerActivity a = open(xlsx());
		assertTrue("the xlsx did not load: " + a.applicationListener.result, a.documentReady);
		CVWorkbook book = a.getWorkbook();
		assertEquals(2, book.getSheetCount());
		BookView v = a.getBookView();
		assertEquals("Apple", v.currentSheet.getFormattedText(1, 0));
		assertEquals("2.25", v.currentSheet.getFormattedText(2, 1));
		assertEquals("1.50", v.currentSheet.getFormattedText(1, 1));
		Bitmap b = draw(v);
		assertTrue("no text in A2", darkInCell(v, b, 1, 0) > 0);
		assertTrue("no number in B3", darkInCell(v, b, 2, 1) > 0);
		assertEquals("text in an empty cell", 0, darkInCell(v, b, 6, 1));
		File out = new File("target/calcview-xlsx.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream png = new FileOutputStream(out)) { b.compress(Bitmap.CompressFormat.PNG, 100, png); }

		// the sheet tabs switch the shown sheet
		assertEquals(View.VISIBLE, a.sheetTabs.getVisibility());
		a.showSheet(1);
		idle();
		assertEquals(1, book.getActiveSheetIndex());
		assertEquals("second sheet", v.currentSheet.getFormattedText(0, 0));
		a.showSheet(0);
		idle();
		assertEquals("Apple", v.currentSheet.getFormattedText(1, 0));

		// zoom: the cells grow with it
		int w = v.getGridState().getColWidth(1, false);
		a.setZoom(2.0f);
		idle();
		assertEquals(2.0f, v.getZoom(), 0.001f);
		assertTrue("column B did not grow with the zoom", v.getGridState().getColWidth(1, false) > w * 3 / 2);
		a.setZoom(1.0f);
		idle();
	}

	/** on the phone's display a column is as wide as its characters are drawn there: "Brushes" (Arial 10) fits in A */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aColumnHoldsItsTextAtTheDisplaysDpi() throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			wb.createSheet("Budget").createRow(0).createCell(0).setCellValue("Brushes");
			wb.write(bytes);
		}
		CalcViewerActivity a = open(file("budget.xls", bytes.toByteArray()));
		android.graphics.Paint p = new android.graphics.Paint();
		p.setTextSize(com.tf.spreadsheet.doc.format.FontDescriptor.toPixels(10f, 1f));
		assertTrue("column A is narrower than its text", a.getBookView().getGridState().getColWidth(0, false) > p.measureText("Brushes"));
	}

	/** an xlsx's own column widths (<cols>): A 30 characters wide, C hidden */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void anXlsxShowsItsColumnWidths() throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet s = wb.createSheet("Cols");
			s.createRow(0).createCell(0).setCellValue("a long description");
			s.setColumnWidth(0, 30 * 256);
			s.setColumnHidden(2, true);
			wb.write(bytes);
		}
		com.tf.thinkdroid.calc.view.GridViewState g = open(file("cols.xlsx", bytes.toByteArray())).getBookView().getGridState();
		assertTrue("column A is not 30 characters wide", g.getColWidth(0, false) > 3 * g.getColWidth(1, false));
		assertEquals("hidden column C", 0, g.getColWidth(2, false));
	}

	@Test
	public void formulaCellsShowTheirResults() throws Exception {
		CalcViewerActivity a = open(xlsx());
		assertTrue(a.documentReady);
		BookView v = a.getBookView();
		assertEquals("Total", v.currentSheet.getFormattedText(4, 0));
		assertEquals("6.75", v.currentSheet.getFormattedText(4, 1));
		assertTrue("no formula result drawn", darkInCell(v, draw(v), 4, 1) > 0);
	}

	@Test
	public void anXlsOpensAndShowsItsCells() throws Exception {
		CalcViewerActivity a = open(xls());
		assertTrue("the xls did not load: " + a.applicationListener.result, a.documentReady);
		BookView v = a.getBookView();
		assertEquals(2, a.getWorkbook().getSheetCount());
		assertEquals("Apple", v.currentSheet.getFormattedText(1, 0));
		assertEquals("2.25", v.currentSheet.getFormattedText(2, 1));
		assertEquals("6.75", v.currentSheet.getFormattedText(4, 1));
		assertTrue("no text in A2", darkInCell(v, draw(v), 1, 0) > 0);
	}

	@Test
	public void freezePanesKeepTheTopRowAndFirstColumnInSight() throws Exception {
		CalcViewerActivity a = open(xlsx());
		assertTrue(a.documentReady);
		BookView v = a.getBookView();
		v.select(1, 1, 1, 1);
		a.performMenuAction(R.id.calc_act_freeze_panes, null);
		idle();
		assertTrue(v.currentSheet.isFrozen());
		assertTrue(v.isFrozen());
		v.scrollTo(3, 1);
		idle();
		Bitmap b = draw(v);
		com.tf.thinkdroid.calc.view.GridViewState g = v.getGridState();
		assertEquals(3, g.firstRow);
		// A1 ("Item") stays drawn in the frozen corner, left of and above the scrolling pane
		int w = g.getColWidth(0, false), h = g.getRowHeight(0, false);
		assertTrue("the frozen top row is not drawn", dark(b, g.originX - w + 1, g.originY - h + 1, g.originX - 1, g.originY - 1) > 0);
		assertTrue("row 4 (Plum) is not the first scrolling row", darkInCell(v, b, 3, 1) > 0);

		// and the same action unfreezes
		a.performMenuAction(R.id.calc_act_freeze_panes, null);
		idle();
		assertFalse(v.currentSheet.isFrozen());
		assertFalse(v.isFrozen());
	}

	@Test
	public void thePreferencesOpen() throws Exception {
		CalcViewerActivity a = open(xlsx());
		assertTrue(a.documentReady);
		a.performMenuAction(R.id.calc_menu_preferences, null);
		Intent prefs = shadowOf(a).getNextStartedActivity();
		assertNotNull("no preferences screen", prefs);
		assertEquals(CalcPreferences.class.getName(), prefs.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(CalcPreferences.class, prefs).setup().get());
	}

	@Test
	public void findSearchesTheBookAndShowsTheMatch() throws Exception {
		CalcViewerActivity a = open(xlsx());
		assertTrue(a.documentReady);
		BookView v = a.getBookView();

		// find: the find bar searches the sheet from the cursor, selects the match and scrolls it into sight
		a.performMenuAction(R.id.calc_menu_find, null);
		idle();
		FinderView finder = findFinder((ViewGroup) a.findViewById(R.id.calc_main_view));
		assertNotNull("no find bar", finder);
		assertEquals(View.VISIBLE, finder.getVisibility());
		ImageView next = finder.findViewById(R.id.findview_next_btn); // its image is drawn centred at its own size
		assertTrue("the button cuts its image", next.getDrawable().getIntrinsicWidth() <= next.getWidth());
		finder.setFindKeywordText("needle");
		finder.next();
		waitForSelection(v, 39);
		assertEquals(39, v.currentSheet.getSelection().getActiveRow());
		assertEquals(5, v.currentSheet.getSelection().getActiveCol());
		draw(v);
		assertTrue("the match is not in sight", v.getGridState().getRowPixelInPane(0, 39) >= 0);

		// next: from the match on to the following one
		finder.next();
		waitForSelection(v, 59);
		assertEquals(59, v.currentSheet.getSelection().getActiveRow());
		assertEquals(2, v.currentSheet.getSelection().getActiveCol());

		// a word that is nowhere: the code's own message
		finder.setFindKeywordText("nowhere-to-be-found");
		finder.next();
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(a.getString(R.string.msg_no_matches), lastMessage());
	}

	/** Find → Options shows Match case and Find whole word only, and a ticked one changes what the search finds */
	@Test
	public void findOptionsChangeTheSearch() throws Exception {
		CalcViewerActivity a = open(xlsx());
		a.performMenuAction(R.id.calc_menu_find, null);
		idle();
		FinderView finder = findFinder((ViewGroup) a.findViewById(R.id.calc_main_view));
		finder.findViewById(R.id.findview_option_btn).performClick();
		ViewGroup options = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(a.getString(R.string.match_case), ((TextView) options.getChildAt(0)).getText().toString());
		assertEquals(a.getString(R.string.find_whole_word_only), ((TextView) options.getChildAt(1)).getText().toString());
		options.getChildAt(0).performClick(); // match case
		assertEquals(-1, search(a, finder, "Needle"));
		assertEquals(39, search(a, finder, "needle"));
		options.getChildAt(0).performClick();
		options.getChildAt(1).performClick(); // whole word: the cell's whole text
		assertEquals(-1, search(a, finder, "needle"));
		assertEquals(59, search(a, finder, "needle two"));
		options.getChildAt(1).performClick();
		assertEquals(39, search(a, finder, "NEEDLE"));
	}

	/** a selected range whose first rows are scrolled out of sight is still shown on the rows in sight */
	@Test
	public void aSelectionScrolledPartlyOutOfSightIsStillShown() throws Exception {
		CalcViewerActivity a = open(xlsx());
		BookView v = a.getBookView();
		v.select(0, 0, 29, 3); // A1:D30
		v.setSelectionHighlight(true);
		v.scrollTo(5, 0); // row 6 at the top
		idle();
		Bitmap b = draw(v);
		com.tf.thinkdroid.calc.view.GridViewState g = v.getGridState();
		int c = b.getPixel(g.getColPixelInPane(0, 1) + 3, g.getRowPixelInPane(0, 8) + 3); // in B9
		assertTrue("B9 is not shown selected", Color.blue(c) - Color.red(c) > 15);
	}

	/** the find bar closed while its search still runs, then opened again: its next search still finds */
	@Test
	public void findWorksAgainAfterTheBarIsClosedDuringASearch() throws Exception {
		CalcViewerActivity a = open(xlsx());
		a.performMenuAction(R.id.calc_menu_find, null);
		idle();
		FinderView finder = findFinder((ViewGroup) a.findViewById(R.id.calc_main_view));
		finder.setFindKeywordText("needle one");
		finder.next();
		java.lang.reflect.Field controller = CalcViewerActivity.class.getDeclaredField("findController");
		java.lang.reflect.Field worker = FindController.class.getDeclaredField("worker");
		controller.setAccessible(true);
		worker.setAccessible(true);
		((Thread) worker.get(controller.get(a))).join(10000); // its result waits in the main looper
		a.onBackPressed(); // the bar is closed before the result is shown
		idle();
		a.performMenuAction(R.id.calc_menu_find, null);
		idle();
		assertEquals(59, search(a, finder, "needle two"));
	}

	/** the find bar's search for a word: the row of the cell it selects, or -1 when it says there is no match */
	private static int search(CalcViewerActivity a, FinderView finder, String word) throws Exception {
		ShadowToast.reset();
		finder.setFindKeywordText(word);
		finder.next();
		java.lang.reflect.Field controller = CalcViewerActivity.class.getDeclaredField("findController");
		java.lang.reflect.Field worker = FindController.class.getDeclaredField("worker"); // cleared once the result is shown
		controller.setAccessible(true);
		worker.setAccessible(true);
		for (int i = 0; i < 200 && worker.get(controller.get(a)) != null; i++) {
			Thread.sleep(50);
			idle();
		}
		return ShadowToast.shownToastCount() > 0 ? -1 : a.getBookView().currentSheet.getSelection().getActiveRow();
	}

	/** Back hides the find bar, then leaves full screen (the action bar comes back), and only then closes the viewer */
	@Test
	public void backHidesTheFindBarThenLeavesFullScreenThenCloses() throws Exception {
		CalcViewerActivity a = open(xlsx());
		assertTrue(a.documentReady);
		a.performMenuAction(R.id.calc_menu_find, null);
		a.performMenuAction(R.id.calc_menu_full_screen, null);
		idle();
		FinderView finder = findFinder((ViewGroup) a.findViewById(R.id.calc_main_view));
		assertTrue(a.isFullScreenMode());
		assertFalse(a.getActionBar().isShowing());

		a.onBackPressed();
		assertEquals(View.GONE, finder.getVisibility());
		assertTrue(a.isFullScreenMode());
		a.onBackPressed();
		idle();
		assertFalse(a.isFullScreenMode());
		assertTrue(a.getActionBar().isShowing());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** every item of the viewer's menu runs an action: About opens the about screen, Prop the file's properties */
	@Test
	public void everyMenuItemHasItsAction() throws Exception {
		CalcViewerActivity a = open(xlsx());
		assertTrue(a.documentReady);
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			assertNotNull("no action for " + menu.getItem(i).getTitle(), a.getAction(menu.getItem(i).getItemId()));
		assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.calc_menu_about)));
		assertEquals(com.tf.thinkdroid.common.activity.AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.calc_menu_prop)));
		Intent prop = shadowOf(a).getNextStartedActivity();
		assertEquals(com.tf.thinkdroid.common.activity.FilePropertiesActivity.class.getName(), prop.getComponent().getClassName());
		assertEquals("book.xlsx", prop.getStringExtra("filename"));
	}

	@Test
	public void commentsInTheFileAreRead() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			CalcViewerActivity a = open(commented(wb, "noted.xlsx"));
			assertTrue(a.documentReady);
			assertEquals("the xlsx comment", 1, a.getBookView().currentSheet.getSheetHelper().count());
		}
	}

	@Test
	public void aCommentIsMarkedAndShownOnTap() throws Exception {
		CalcViewerActivity a = open(xlsx());
		assertTrue(a.documentReady);
		BookView v = a.getBookView();
		// the comment as the loaders make it (CVXlsLoader.note, CalcVmlImporter)
		com.tf.cvcalc.doc.Comment comment = new com.tf.cvcalc.doc.Comment(1, 0, 0, "Ann");
		comment.text = new com.tf.spreadsheet.doc.RichText("check this", null);
		v.currentSheet.getSheetHelper().addComment(comment);
		v.refreshDrawing(true);
		Bitmap b = draw(v);
		com.tf.thinkdroid.calc.view.GridViewState g = v.getGridState();
		int right = g.getColPixelInPane(0, 0) + g.getColWidth(0, false), top = g.getRowPixelInPane(0, 0);
		assertTrue("no comment mark at A1", red(b, right - 6, top, right, top + 6) > 0);
		assertEquals("a mark on B1", 0, red(b, right + g.getColWidth(1, false) - 6, top, right + g.getColWidth(1, false), top + 6));

		// a tap on the cell shows its author and text
		v.selectCellAt(g.getColPixelInPane(0, 0) + 3, top + 3);
		idle();
		assertEquals("Ann:\ncheck this", lastMessage());
	}

	private static int red(Bitmap b, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++)
			for (int x = Math.max(0, left); x < Math.min(b.getWidth(), right); x++) {
				int c = b.getPixel(x, y);
				// red, also under the selection's tint
				if (Color.red(c) > 150 && Color.red(c) - Color.green(c) > 90 && Color.red(c) - Color.blue(c) > 70) n++;
			}
		return n;
	}

	/** the search runs on a worker thread and reports back through the main looper */
	private static void waitForSelection(BookView v, int row) throws Exception {
		for (int i = 0; i < 50 && v.currentSheet.getSelection().getActiveRow() != row; i++) {
			Thread.sleep(100);
			idle();
		}
		Thread.sleep(200);
		idle();
	}

	private static FinderView findFinder(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i) instanceof FinderView) return (FinderView) g.getChildAt(i);
		return null;
	}

	private static String lastMessage() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t != null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void aBrokenFileShowsTheOpenError() throws Exception {
		CalcViewerActivity a = open(file("broken.xlsx", "PK\3\4 this is no workbook".getBytes(StandardCharsets.US_ASCII)));
		assertFalse(a.documentReady);
		Intent error = shadowOf(a).getNextStartedActivity(); // the error screen, which the manifest resolves
		assertEquals("com.tf.intent.action.ERROR", error.getAction());
		assertEquals(a.getString(com.tf.thinkdroid.common.R.string.msg_invalid_format), error.getStringExtra("message"));
	}

	/** an xlsx without its package relationships (_rels/.rels): its loader reads nothing, and the open error is shown */
	@Test
	public void anXlsxWithoutItsRelationshipsShowsTheOpenError() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(xlsx())); ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; )
				if (!e.getName().equals("_rels/.rels")) { out.putNextEntry(new ZipEntry(e.getName())); in.transferTo(out); }
		}
		CalcViewerActivity a = open(file("norels.xlsx", bytes.toByteArray()));
		assertFalse(a.documentReady);
		Intent error = shadowOf(a).getNextStartedActivity();
		assertNotNull("no open error is shown", error);
		assertEquals(a.getString(com.tf.thinkdroid.common.R.string.msg_failed_to_open), error.getStringExtra("message"));
	}
}
