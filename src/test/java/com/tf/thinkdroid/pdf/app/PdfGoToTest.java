/*
 * Checks that each way of going to a target in the viewer brings that target into view. Each test
 * writes a small PDF with iText into a temporary folder and opens RenderScreen on it with a VIEW
 * intent. It then draws frames and advances the paused main looper until the layout is ready, and
 * also until the gesture helper has blocks when a tap must hit a link. After that it picks an
 * outline entry, taps a link, opens Go to page or clicks a comments row. Results are read from the
 * render state: the page number, and where a page point lands on screen via onScreen. The tests
 * share only the TemporaryFolder rule.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfAction;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfDestination;
import com.itextpdf.text.pdf.PdfOutline;
import com.itextpdf.text.pdf.PdfWriter;
import com.tf.thinkdroid.pdf.blocker.BlockBuilder;
import com.tf.thinkdroid.pdf.lib.R;
import com.tf.thinkdroid.pdf.render.PagePoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Function;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Going to a place in the PDF viewer on the start's phone (the continuous view, also fit to screen and the reading view):
 * an outline entry, a link and a row of the comments list bring their target into view; Go to page says how many pages there are. Targets are in page units (hundredths of a point, y up); the view shows
 * the page's layout, so each check maps a point of the page onto the screen (pageToScreenPoint).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PdfGoToTest {
	/**
	 * Gives each test its own directory, removed afterwards, so the PDFs written by different
	 * tests never collide.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Three A4 pages; on page 1 a link with the action given (most of the page), or on page 2 a note near its top and on page 3 a web link. */
	private File pdf(Function<PdfWriter, PdfAction> link) throws Exception {
		File f = tmp.newFile();
		Document doc = new Document();
		PdfWriter w = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		// Page 1 gets the link only when an action maker is given; pages 2 and 3 get the note and
		// the web link only when none is given, so a document never mixes the tapped link with the
		// comments-list rows.
		for (int page = 1; page <= 3; page++) {
			if (page > 1) doc.newPage();
			doc.add(new Paragraph("Page " + page));
			if (page == 1 && link != null)
				w.addAnnotation(PdfAnnotation.createLink(w, new Rectangle(50, 100, 545, 742), PdfAnnotation.HIGHLIGHT_INVERT, link.apply(w)));
			if (page == 2 && link == null)
				w.addAnnotation(PdfAnnotation.createText(w, new Rectangle(450, 700, 470, 720), "Reader", "Check this\nand the totals\non page 3", false, "Comment"));
			if (page == 3 && link == null) // a link has no /Contents: its row shows none
				w.addAnnotation(PdfAnnotation.createLink(w, new Rectangle(50, 100, 545, 742), PdfAnnotation.HIGHLIGHT_INVERT, new PdfAction("http://example.com/")));
		}
		// The outline entry is written for every variant and points at page 3 with FIT, so it is
		// always row 0 of the bookmarks list.
		new PdfOutline(w.getRootOutline(), PdfAction.gotoLocalPage(3, new PdfDestination(PdfDestination.FIT), w), "Numbers");
		// Closing the document finishes the PDF; the viewer must only open the file after this.
		doc.close();
		return f;
	}

	/**
	 * Each round draws into a throwaway bitmap, sleeps 50 ms of real time for background work,
	 * then advances the paused looper by 50 ms so posted and delayed callbacks run; n rounds cost
	 * about n × 50 ms of each.
	 */
	private static void frames(RenderView v, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Skipped until the view has been laid out, because a zero-width bitmap cannot be
			// created.
			if (v.getWidth() > 0) v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static RenderScreen open(File f, boolean links) throws Exception {
		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		// Waits at most 200 frames (about 10 s) for a layout with a positive zoom and, when links
		// is set, for the link blocks; if neither comes in time, it returns anyway and the test's
		// assertions fail.
		for (int i = 0; i < 200 && (a.renderView.getRenderState().layout == null || a.renderView.getRenderState().layout.zoomPercent <= 0
				|| links && !a.renderView.gestureHelper.hasBlocks()); i++) // laid out, and its links read
			frames(a.renderView, 1);
		return a;
	}

	/** The point of the page (page units) on the screen. */
	private static Point onScreen(RenderView v, int page, int x, int y) {
		// Page units are converted to the document's point for that page; pageToScreenPoint then
		// applies the current layout, zoom and scroll. For example, on A4, x = 30000 is 300 pt,
		// about half way across.
		PagePoint p = v.getRenderState().document.toPdfPoint(x, y, page);
		return v.pageToScreenPoint(page, p.x, p.y);
	}

	/** The top of the page is in the upper quarter of the view. */
	private static void assertTopInView(RenderView v, int page) throws Exception {
		// Twenty frames, about a second, let a scroll settle before the page number and position
		// are read.
		frames(v, 20);
		assertEquals(page, v.getRenderState().pageNumber);
		// With y pointing up, y equal to the page height is the page's top edge; its screen y must
		// fall in [0, height/4).
		Point top = onScreen(v, page, 0, v.getRenderState().document.getPageHeight(page));
		assertTrue("top of page " + page + " at " + top, top.y >= 0 && top.y < v.getHeight() / 4);
	}

	private static void tap(RenderView v, int x, int y) throws Exception {
		// Down and up share one down time; advancing the looper 200 ms between them passes the tap
		// timeout, so the press is shown before the up at t + 250.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Bookmarks: the outline's first entry picked. */
	private static void pickOutline(RenderScreen a) {
		// The open document is handed to BookmarksScreen before that screen is built.
		BookmarksScreen.init(a.renderView.getRenderState().document);
		Intent pick = new Intent(a, BookmarksScreen.class).setAction(Intent.ACTION_PICK);
		// Robolectric records the started intent without launching it, so the next line builds the
		// screen from that recorded intent.
		a.startActivityForResult(pick, 10001);
		BookmarksScreen screen = Robolectric.buildActivity(BookmarksScreen.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Row 0 is the only outline entry, "Numbers", which targets page 3.
		shadowOf(screen.getListView()).performItemClick(0);
		// The screen's result is delivered back with the same request intent, so it reaches the
		// viewer as the answer to request 10001.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}

	@Test
	public void anOutlineEntryShowsTheTopOfItsPage() throws Exception {
		RenderScreen a = open(pdf(null), false);
		pickOutline(a);
		// A FIT destination carries no position, so the top of page 3 is what must show.
		assertTopInView(a.renderView, 3);
	}

	@Test
	public void anOutlineEntryShowsItsLineInTheReadingView() throws Exception {
		File f = tmp.newFile();
		Document doc = new Document();
		PdfWriter w = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		float top = 0;
		for (int i = 1; i <= 50; i++) {
			if (i == 40) top = w.getVerticalPosition(false);
			doc.add(new Paragraph("Line " + i + " of a text that runs past one screen in the reading view", new Font(Font.FontFamily.HELVETICA, 9)));
		}
		// An XYZ destination with zoom 0 keeps the current zoom and targets left 40, top − 6 on
		// page 1.
		new PdfOutline(w.getRootOutline(), PdfAction.gotoLocalPage(1, new PdfDestination(PdfDestination.XYZ, 40, top - 6, 0), w), "Line 40");
		doc.close();
		RenderScreen a = open(f, false);
		a.renderView.setReadMode(true); // Reflow view
		// Re-laid out after switching to the reading view, so the pick below acts on the reflowed
		// layout.
		a.renderView.updateLayout();
		frames(a.renderView, 20);
		pickOutline(a);
		frames(a.renderView, 20);
		RenderState s = a.renderView.getRenderState();
		int at = s.document.loadPageText(1, null).indexOf("Line 40 ");
		XYRect line = BlockBuilder.getRects(s.document.getBlockBuilder(1).getChars(), at, at + 7, true).elementAt(0); // as reflowed
		// The line's screen y is the page's top in the layout, plus the line's y within the page,
		// minus the scroll.
		int y = s.layout.getPageRect(1, false).y + line.y - s.scrollPosition.y;
		assertTrue("line 40 at " + y, y >= 0 && y < a.renderView.getHeight() / 4);
	}

	@Test
	public void aLinkToAPageShowsItsTopInFitPage() throws Exception {
		RenderView v = open(pdf(w -> PdfAction.gotoLocalPage(3, new PdfDestination(PdfDestination.FIT), w)), true).renderView;
		// The frames after the zoom let it re-lay the pages out before the tap point is mapped.
		v.performZoom(1); // Zoom: fit to screen
		frames(v, 10);
		// (300, 400) pt lies inside the link rectangle (50..545, 100..742), so the tap hits it.
		Point middle = onScreen(v, 1, 30000, 40000);
		tap(v, middle.x, middle.y);
		assertTopInView(v, 3);
	}

	@Test
	public void aNextPageLinkShowsTheTopOfTheNextPage() throws Exception {
		// A next-page action carries no page number: tapped on page 1, it must show page 2.
		RenderView v = open(pdf(w -> new PdfAction(PdfAction.NEXTPAGE)), true).renderView;
		Point middle = onScreen(v, 1, 30000, 40000);
		tap(v, middle.x, middle.y);
		assertTopInView(v, 2);
	}

	@Test
	public void goToPageSaysHowManyPagesThereAre() throws Exception {
		RenderScreen a = open(pdf(null), false);
		a.onOptionsItemSelected(new RoboMenuItem(R.id.tfp_menu_go_to_page));
		// Three pages are written, so the dialog's label reads "of 3".
		assertEquals("of 3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tfp_page_label)).getText().toString());
	}

	@Test
	public void aRowOfTheCommentsListShowsItsNote() throws Exception {
		// Set for this test only; the finally block clears it, so later tests run without it.
		System.setProperty("com.seltatec.editingpolicy", "enabled");
		try {
			RenderScreen a = open(pdf(null), false);
			a.showComments(); // the Comments menu entry: the list reads page 2's note before the page is loaded
			CommentsScreen list = Robolectric.buildActivity(CommentsScreen.class, shadowOf(a).getNextStartedActivity()).setup().get();
			// Waits up to 100 frames for both rows: page 2's note and page 3's web link.
			for (int i = 0; i < 100 && list.getListAdapter().getCount() < 2; i++) frames(a.renderView, 1); // the note and the link
			TextView text = list.getListView().getChildAt(0).findViewById(R.id.tfp_details);
			// The text view's height equals its text layout's height only when all three lines
			// show, none cut off.
			assertEquals(text.getLayout().getHeight(), text.getHeight()); // its row shows the note's three lines whole
			// The link's rectangle top is 742 pt, which is 74200 in page units (×100).
			assertEquals(74200, CommentsScreen.comments.elementAt(1).getTopLeftPoint().y); // the link's row: its bounds are in page units
			// The note's top is 720 pt; 72000 page units divided by 100 gives 720.
			assertEquals(720, CommentsScreen.comments.elementAt(0).getTopLeftPoint().y / 100); // the note's row, read before its page is loaded: its top (points) is known all the same
			a.renderView.gotoPage(2, null, false, true); // then the page is loaded (scrolled to): the tap takes the note's bounds as they are
			// Waits up to 200 frames for page 2 to be loaded before the row is clicked.
			for (int i = 0; i < 200 && !a.renderView.getRenderState().document.isPageLoaded(2); i++) frames(a.renderView, 1);
			shadowOf(list.getListView()).performItemClick(0);
			frames(a.renderView, 20);
			assertEquals(2, a.renderView.getRenderState().pageNumber);
			// (450, 720) pt is the note's top-left corner; it must lie within a quarter of the
			// view height from the vertical middle.
			Point note = onScreen(a.renderView, 2, 45000, 72000); // its top left, in the middle of the view
			assertTrue("note at " + note, Math.abs(note.y - a.renderView.getHeight() / 2) < a.renderView.getHeight() / 4);
		} finally {
			System.clearProperty("com.seltatec.editingpolicy");
		}
	}
}
