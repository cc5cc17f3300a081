/*
 * Each test writes a one-page PDF with iText, opens it in RenderScreen through a VIEW intent, and
 * pumps the main looper in short real-time sleeps until the render state has a layout. The screen
 * is 360 x 640 dp at xhdpi, and the editing-policy system property is switched on before each test
 * and cleared after it. Touches go to the render view, and the note dialog is reached through
 * ShadowDialog. Results are read from the document's annotation manager, including after the note
 * is saved into the same file and the file is reopened.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.tf.thinkdroid.pdf.annotation.Annotation2;

/**
 * The PDF viewer with editing enabled, on the start's phone: the opening's state (continuous view, editing) is the
 * one the document shows, a sticky note is put by a long press on the page, and a note is picked in the continuous view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PdfStickyNoteTest {
	/**
	 * Each test gets a fresh folder, so the fixed name "report.pdf" never clashes between tests;
	 * the rule deletes the folder afterwards.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs before every test, so the property is already set when the activity is built; the After
	 * method clears it so the setting does not carry into later test classes in the same JVM.
	 */
	@Before public void enableEditing() { System.setProperty("com.seltatec.editingpolicy", "enabled"); }
	@After public void resetEditing() { System.clearProperty("com.seltatec.editingpolicy"); }

	private File pdf() throws Exception {
		File f = tmp.newFile("report.pdf");
		Document doc = new Document();
		PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("A report to comment on"));
		doc.close();
		return f;
	}

	/**
	 * The sleep gives other threads real time to post back to the main thread. idleFor then moves
	 * the paused looper's clock 50 ms forward, so delayed messages come due and run; idle() alone
	 * would run only messages already due.
	 */
	private static void idle() throws Exception {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	@Test
	public void aFirstDrawBeforeTheLoadEndsKeepsTheOpeningsState() throws Exception {
		// create() only, without start or resume, so the view has no size yet and the draw below
		// can come before the end of the load is handled.
		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf()))).create().get();
		// Kept so assertSame can show that the loaded document filled in this same state object
		// rather than replacing it.
		RenderState opened = a.renderView.getRenderState();
		// the first frame, drawn before the end of the load is handled
		a.renderView.layout(0, 0, 720, 1100);
		a.renderView.draw(new Canvas(Bitmap.createBitmap(720, 1100, Bitmap.Config.ARGB_8888)));
		// calcThread may not have been started; join waits up to 20 s for it when it has.
		if (a.renderView.calcThread != null) a.renderView.calcThread.join(20000);
		// Up to 200 rounds of about 100 ms (50 ms of sleep plus 50 ms of looper time), so at most
		// about 20 s.
		for (int i = 0; i < 200 && a.renderView.getRenderState().layout == null; i++) idle();
		assertSame(opened, a.renderView.getRenderState());
		assertTrue(opened.layout.isVertical()); // the continuous view
		assertTrue(a.renderView.isUsableAnnotEditTools());
	}

	/** Opened from a VIEW intent, once the page is laid out in the view (zoom and page places made as it draws). */
	private static RenderScreen open(File f) throws Exception {
		// setup() takes the activity through create, start, resume and visible, so the view is
		// attached and will get a size.
		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		for (int i = 0; i < 200 && (a.renderView.getRenderState().layout == null
				|| a.renderView.getRenderState().layout.zoomPercent <= 0); i++) {
			// A frame is drawn only once the view has a width, because Bitmap.createBitmap throws
			// on a zero size; the loop ends once zoomPercent is positive, or after 200 rounds.
			if (a.renderView.getWidth() > 0)
				a.renderView.draw(new Canvas(Bitmap.createBitmap(a.renderView.getWidth(), a.renderView.getHeight(), Bitmap.Config.ARGB_8888)));
			idle();
		}
		return a;
	}

	/** A press held until the view's long press (a delayed message) has run, or a tap. */
	private static void press(RenderView v, float x, float y, boolean longPress) throws Exception {
		// Down and up share downTime t, and the up's event time is taken after the idles, so the
		// gesture lasts as long as the looper time that passed.
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		v.dispatchTouchEvent(down);
		// Thirty rounds advance the looper by 1.5 s, well past the platform's long-press timeout;
		// a tap gets a single 50 ms round.
		for (int i = 0; i < (longPress ? 30 : 1); i++) idle(); // the press shows, then the long press runs
		MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(up);
		// Ten more rounds let whatever the release posts (a popup, a selection) run before the
		// caller checks it.
		for (int i = 0; i < 10; i++) idle();
	}

	/** A long press on the page, "Sticky note" in its popup, the text typed and OK. */
	private static void putNote(RenderView v, float x, float y) throws Exception {
		press(v, x, y, true);
		assertNotNull(v.popupBar);
		// The popup button at index 2 is taken as the sticky note entry; the tap lands on the
		// centre of its rectangle.
		android.graphics.Rect sticky = v.popupBar.view.getButtonRect(2);
		long t = SystemClock.uptimeMillis();
		// The events go straight to the popup view's onTouchEvent, bypassing dispatch; both use
		// time t, so they form an immediate tap.
		v.popupBar.view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sticky.centerX(), sticky.centerY(), 0));
		v.popupBar.view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, sticky.centerX(), sticky.centerY(), 0));
		idle();
		// The cast fails with ClassCastException, and so fails the test, if the button opened any
		// other dialog.
		NoteDialog dialog = (NoteDialog) ShadowDialog.getLatestDialog();
		dialog.editText.setText("Check the totals");
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void aLongPressPutsAStickyNoteWherePressed() throws Exception {
		RenderView v = open(pdf()).renderView;
		// 70% across and 60% down the view, a point assumed to lie on the page; on the 720 px wide
		// xhdpi screen, x is 504.
		float x = v.getWidth() * 0.7f, y = v.getHeight() * 0.6f;
		// Taken before the note is put, so the check compares against the page point that was
		// pressed even if the view moves afterwards.
		android.graphics.Point put = v.getPagePoint(1, x, y);
		putNote(v, x, y);
		Vector<Annotation2> notes = v.getRenderState().document.annotationManager.getAnnotations(1, true);
		assertEquals(1, notes.size());
		assertEquals("Check the totals", notes.elementAt(0).contents);
		// The note's page bounds are mapped back to screen pixels, and the pressed page point must
		// fall inside them; this anchors the icon where the press landed.
		android.graphics.Rect icon = v.getScreenRect(1, notes.elementAt(0).getBounds());
		android.graphics.Point there = v.pageToScreenPoint(1, put.x, put.y);
		assertTrue(icon.toShortString() + " " + there, icon.contains(there.x, there.y));
	}

	@Test
	public void aSavedNoteIsSelectedByATapAndALongPressInTheContinuousView() throws Exception {
		File f = pdf();
		RenderView put = open(f).renderView;
		putNote(put, put.getWidth() * 0.7f, put.getHeight() * 0.6f);
		// The note is written into the file itself, so the second open reads it from disk and not
		// from memory.
		put.saveModifiedAnnots(f.getPath(), true, true);
		// reopened, the note is the file's
		RenderView v = open(f).renderView;
		assertTrue(v.getRenderState().layout.isVertical());
		Annotation2 note = v.getRenderState().document.annotationManager.getAnnotations(1, true).elementAt(0);
		android.graphics.Rect icon = v.getScreenRect(1, note.getBounds());
		// A tap first, then a long press. resetInteraction(false) drops the earlier selection
		// before each press, so each press must select the note on its own.
		for (boolean longPress : new boolean[] { false, true }) {
			v.resetInteraction(false);
			press(v, icon.centerX(), icon.centerY(), longPress);
			assertTrue(v.annotController instanceof TouchInteractionHandler);
			// assertSame requires the handler to hold the very annotation object from the manager,
			// not a copy of it.
			assertSame(note, ((TouchInteractionHandler) v.annotController).annotation);
		}
	}
}
