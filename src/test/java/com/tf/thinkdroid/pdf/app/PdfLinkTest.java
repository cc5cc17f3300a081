/*
 * Checks that a tap hits a link only inside its area on the page shown. Each test writes a
 * two-page PDF with one link annotation on a chosen page and opens RenderScreen on it with a VIEW
 * intent. It then sets the active network's transport, lays the window out at 480 × 800 and draws
 * until the page's links have been read. Finally it taps at fixed screen points and reads the page
 * number or the next started activity. The network decides whether a URI opens at once (Wi-Fi) or
 * only after the warning's positive button (mobile data). The screen points follow the mapping
 * given in the class comment.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Links in the PDF viewer (RenderScreen opened with a VIEW intent on a PDF written with iText): a tap on a link
 * annotation goes to its page or opens its URI (on mobile data only after the user agrees); a tap beside the link,
 * or where only another page has a link, does nothing. Same setUp as PdfViewerTest.
 * The link area is mapped from PDF points with the page's transform (300 dpi, the page view's layout units):
 * at 480 px view width it covers about (48,83)-(433,582) of the screen, the page about (9,5)-(470,660).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // the size show() lays the view out at, whenever the document's load fits the page
public class PdfLinkTest {
	/**
	 * A fresh directory per test, so the fixed name link.pdf never clashes.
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
			// Only linkPage gets the annotation; the other page carries text alone, so a tap there
			// has nothing to hit.
			if (page == linkPage)
				writer.addAnnotation(PdfAnnotation.createLink(writer, AREA, PdfAnnotation.HIGHLIGHT_INVERT, action.make(writer)));
		}
		// Closing finishes the PDF before the viewer reads it.
		doc.close();
		return f;
	}

	/**
	 * Lets each test choose the action; the writer is passed in because gotoLocalPage needs it.
	 */
	private interface PdfActionMaker { PdfAction make(PdfWriter writer); }

	/** The active network is Wi-Fi (unmetered) or mobile data. */
	private static void network(RenderScreen a, int transport) {
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
		// Capabilities with this single transport are set on the current active network, so it
		// reports either Wi-Fi or mobile data.
		shadowOf(caps).addTransportType(transport);
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
	}

	private static void idle(int rounds) throws Exception {
		// Each round sleeps 50 ms for background threads, then runs the looper tasks already due;
		// unlike idleFor, it does not move the looper's clock forward.
		for (int i = 0; i < rounds; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
	}

	private static RenderScreen open(File f) throws Exception {
		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		// Up to 100 rounds of 100 ms (about 10 s) until a render state with a layout exists;
		// nothing is drawn here, so links are not read yet.
		for (int i = 0; i < 100 && (a.renderView.getRenderState() == null || a.renderView.getRenderState().layout == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	/** Lays the screen out at 480 x 800 and draws it until the page's text (and so its links) has been read. */
	private static void show(RenderScreen a, boolean waitForLinks) throws Exception {
		View decor = a.getWindow().getDecorView();
		for (int round = 0; round < 60; round++) {
			// Measured and laid out every round at exactly 480 × 800, so each draw sees that size
			// even after the bars change it.
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
			a.renderView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
			idle(2);
			RenderState s = a.renderView.getRenderState();
			// When the page shown has no link, blocks are never expected; the loop instead waits
			// for its text segments, after at least 11 rounds. Either way it stops after 60
			// rounds.
			if (waitForLinks ? a.renderView.gestureHelper.hasBlocks()
					: round > 10 && s.document.getTextSegments(false, s.pageNumber) != null) break;
		}
	}

	/**
	 * A finger tap on the view as drawn (a size change, such as the bars hiding, is laid out by the next frame): down,
	 * held past the tap timeout (show press), up.
	 */
	private static void tap(RenderScreen a, float x, float y) throws Exception {
		// Drawing first lays out any size change before the touch is mapped.
		a.renderView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		a.renderView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		a.renderView.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the tap's work run: going to a page, starting an activity or showing the warning.
		idle(4);
	}

	@Test
	public void aTapOnALinkGoesToItsPage() throws Exception {
		RenderScreen a = open(linkPdf(1, w -> PdfAction.gotoLocalPage(2, new PdfDestination(PdfDestination.FIT), w)));
		show(a, true);
		assertTrue(a.renderView.gestureHelper.hasBlocks());
		assertEquals(1, a.renderView.getRenderState().pageNumber);
		// (240, 300) is inside the link area (48..433, 83..582) on the screen.
		tap(a, 240, 300);
		assertEquals(2, a.renderView.getRenderState().pageNumber);
	}

	@Test
	public void aTapOnAUriLinkOpensIt() throws Exception {
		RenderScreen a = open(linkPdf(1, w -> new PdfAction("http://example.com/page")));
		network(a, NetworkCapabilities.TRANSPORT_WIFI);
		show(a, true);
		// Drains anything started while opening, so the next read sees only what the tap starts.
		shadowOf(a).getNextStartedActivity(); // nothing before the tap
		tap(a, 240, 300);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertNotNull(view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://example.com/page"), view.getData());
	}

	@Test
	public void aUriLinkOnMobileDataOpensOnlyAfterTheWarning() throws Exception {
		RenderScreen a = open(linkPdf(1, w -> new PdfAction("http://example.com/page")));
		network(a, NetworkCapabilities.TRANSPORT_CELLULAR);
		show(a, true);
		shadowOf(a).getNextStartedActivity();
		tap(a, 240, 300);
		// Nothing is started before the user agrees.
		assertNull(shadowOf(a).getNextStartedActivity());
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(warning);
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button's click posted, which starts the view.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertNotNull(view);
		assertEquals(Uri.parse("http://example.com/page"), view.getData());
	}

	@Test
	public void aTapBesideTheLinkDoesNothing() throws Exception {
		RenderScreen a = open(linkPdf(1, w -> new PdfAction("http://example.com/page")));
		network(a, NetworkCapabilities.TRANSPORT_WIFI);
		show(a, true);
		shadowOf(a).getNextStartedActivity();
		// on the page but outside the link area: below it (PDF y < 100) and left of it (PDF x < 50)
		tap(a, 240, 620);
		// (30, 300) is left of the link's edge at 48 but right of the page's edge at 9.
		tap(a, 30, 300);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(1, a.renderView.getRenderState().pageNumber);
		// Just inside the link's top-left corner at (48, 83), so this tap must start the view.
		tap(a, 60, 100); // just inside its top left corner
		assertNotNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aLinkOfAnotherPageIsNotHitOnThisPage() throws Exception {
		// the only link stands on page 2, at the place tapped on page 1
		RenderScreen a = open(linkPdf(2, w -> new PdfAction("http://example.com/page")));
		network(a, NetworkCapabilities.TRANSPORT_WIFI);
		// Page 1 has no link, so show waits for its text instead of blocks.
		show(a, false);
		shadowOf(a).getNextStartedActivity();
		// The same point that hits the link in the other tests.
		tap(a, 240, 300);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(1, a.renderView.getRenderState().pageNumber);
	}
}
