/*
 * Writes a three-page PDF with a two-level outline, opens it in RenderScreen and checks that
 * BookmarksScreen lists the outline and returns the page of a picked entry. The main looper is
 * never run on its own, so every step idles it by hand, with real sleeps in between so that
 * background loading can advance. The loaded document reaches BookmarksScreen through a static
 * init call made before that screen is built. Robolectric only records the pick intent, so the
 * test builds the screen from that intent and then hands its result back to RenderScreen.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfAction;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfDestination;
import com.itextpdf.text.pdf.PdfOutline;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The outline in the PDF viewer (RenderScreen opened with a VIEW intent on a PDF written with iText):
 * the bookmarks screen lists the outline tree and its entries jump. Same setUp as PdfViewerTest (needs the same two res fixes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfOutlineTest {
	/**
	 * TemporaryFolder deletes its files after each test, and newFile refuses a name that already
	 * exists, so each name is created once per test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Link area on the page (PDF units, A4 595 x 842): most of the page, so a tap in the view's middle hits it. */
	private static final Rectangle AREA = new Rectangle(50, 100, 545, 742);

	/** Two pages; the link annotation stands on the page linkPage. */
	private File linkPdf(int linkPage, PdfActionMaker action) throws Exception {
		File f = tmp.newFile("link.pdf");
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		for (int page = 1; page <= 2; page++) {
			if (page > 1) doc.newPage();
			doc.add(new Paragraph("Page " + page + " of the link sample"));
			if (page == linkPage)
				writer.addAnnotation(PdfAnnotation.createLink(writer, AREA, PdfAnnotation.HIGHLIGHT_INVERT, action.make(writer)));
		}
		doc.close();
		return f;
	}

	private interface PdfActionMaker { PdfAction make(PdfWriter writer); }

	/**
	 * Each round sleeps 50 ms of real time so other threads can advance, then runs whatever has
	 * been queued on the main looper.
	 */
	private static void idle(int rounds) throws Exception {
		for (int i = 0; i < rounds; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
	}

	private static RenderScreen open(File f) throws Exception {
		// setup() drives the activity through create, start and resume with a VIEW intent for the
		// file.
		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		// Polls for up to 100 rounds of 100 ms (about 10 s) until a render state with a layout
		// exists; if none appears it still returns, and the caller fails later on a null.
		for (int i = 0; i < 100 && (a.renderView.getRenderState() == null || a.renderView.getRenderState().layout == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	/** Lays the screen out at 480 x 800 and draws it until the page's text (and so its links) has been read. */
	private static void show(RenderScreen a, boolean waitForLinks) throws Exception {
		View decor = a.getWindow().getDecorView();
		// Each round measures and lays out the decor at exactly 480 x 800, draws the view into an
		// offscreen bitmap and idles twice; it stops after at most 60 rounds.
		for (int round = 0; round < 60; round++) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
			a.renderView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
			idle(2);
			RenderState s = a.renderView.getRenderState();
			// With waitForLinks the loop ends once the gesture helper holds blocks; otherwise it
			// ends only after round 10 and once the current page's text segments are non-null, so
			// at least 11 rounds always run, for example rounds 0 to 10.
			if (waitForLinks ? a.renderView.gestureHelper.hasBlocks()
					: round > 10 && s.document.getTextSegments(false, s.pageNumber) != null) break;
		}
	}

	/** A finger tap on the view: down, held past the tap timeout (show press), up. */
	private static void tap(RenderScreen a, float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		a.renderView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		a.renderView.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y, 0));
		idle(4);
	}

	@Test
	public void theOutlineTreeShowsItsEntriesAndJumps() throws Exception {
		File f = tmp.newFile("outline.pdf");
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		for (int page = 1; page <= 3; page++) {
			if (page > 1) doc.newPage();
			doc.add(new Paragraph("Page " + page));
		}
		// The final false creates "Chapter one" closed, so its child is hidden until the row is
		// expanded.
		PdfOutline one = new PdfOutline(writer.getRootOutline(),
				PdfAction.gotoLocalPage(1, new PdfDestination(PdfDestination.FIT), writer), "Chapter one", false);
		// The child of "Chapter one" targets page 3, so that picking it is told apart from its
		// parent's page 1.
		new PdfOutline(one, PdfAction.gotoLocalPage(3, new PdfDestination(PdfDestination.FIT), writer), "Section on page three");
		// Made after the child, it is still the second entry at the top level, because the root's
		// own children keep their order.
		new PdfOutline(writer.getRootOutline(), PdfAction.gotoLocalPage(2, new PdfDestination(PdfDestination.FIT), writer), "Chapter two");
		doc.close();

		RenderScreen a = open(f);
		show(a, false);
		// The document has to be handed over before BookmarksScreen is built, because the screen
		// gets it only through this static call.
		BookmarksScreen.init(a.renderView.getRenderState().document);
		Intent pick = new Intent(a, BookmarksScreen.class).setAction(Intent.ACTION_PICK);
		// Request code 10001 is recorded with the intent; this same pick intent is later given to
		// receiveResult so that the result is routed back to RenderScreen.
		a.startActivityForResult(pick, 10001);
		BookmarksScreen screen = Robolectric.buildActivity(BookmarksScreen.class, shadowOf(a).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		BookmarkScreenAdapter rows = (BookmarkScreenAdapter) screen.getListAdapter();
		// the top level, in order; the child shows only when its chapter is expanded
		assertEquals(2, rows.getCount());
		assertEquals("Chapter one", rows.getItem(0).outline.title);
		assertEquals("Chapter two", rows.getItem(1).outline.title);
		screen.expandItem(rows.getItem(0)); // the "Expand" context menu entry
		// Expanding inserts the child after its parent, so the count goes from 2 to 3 and "Chapter
		// two" moves to index 2.
		assertEquals(3, rows.getCount());
		assertEquals("Section on page three", rows.getItem(1).outline.title);
		assertEquals(1, rows.getItem(1).level);
		assertEquals("Chapter two", rows.getItem(2).outline.title);

		// Row 1 is now the expanded child, whose action targets page 3.
		shadowOf(screen.getListView()).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent result = shadowOf(screen).getResultIntent();
		assertNotNull(result);
		// The default 0 would show up as a failure if the extra were missing; page numbers here
		// count from 1.
		assertEquals(3, result.getIntExtra("page_num", 0));
		shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		// After the result is delivered, the viewer's current page has moved to the child's
		// target.
		assertEquals(3, a.renderView.getRenderState().pageNumber);
	}
}
