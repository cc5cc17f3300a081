/*
 * Each test opens a one-page iText PDF, forces the decor view to 480 x 800 px, and draws frames
 * until the layout's zoom is set. Touch events then go straight to the render view's onTouchEvent,
 * and the main looper is run after each one. A draw mode picks a tool (ShapeTool, LineTool or
 * FreehandTool). After a drag, the controller becomes a TouchInteractionHandler holding the new
 * annotation, which the dialogs opened through RenderView's static helpers then edit. Results are
 * checked in the annotation manager, in the saved file read back with PdfReader, and in pixels
 * counted from frames drawn into bitmaps.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.tf.thinkdroid.pdf.annotation.FreeTextAnnotation;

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

/**
 * The text box tool of the PDF viewer's menu (item 58 → draw mode 7): a box dragged on the page becomes a FreeText
 * annotation, its in-place text tool opens the text dialog and takes the typed text; a second tap reopens it; the
 * thickness list of the annotation's popup puts the width on it; saved, the box is in the file with its text and font
 * and reads back after reopening. The colour dialog of a selected annotation puts the picked line/fill colour on it.
 * The line tool's end handles move the line's end.
 * The screen is 480 x 800, the size open() lays the view out at: the page is fitted to the view when the document
 * has loaded, and that may come before or after the view is first drawn, so both must see the same size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class PdfTextBoxTest {
	/**
	 * A fresh folder per test, so the fixed name "box.pdf" is free each time.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File pdf() throws Exception {
		File f = tmp.newFile("box.pdf");
		Document doc = new Document();
		PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("A page to write on"));
		doc.close();
		return f;
	}

	/**
	 * Works in two phases. It first waits up to 100 rounds of 100 ms for a render state with a
	 * layout (state null is checked first, so the field read cannot throw). It then lays the decor
	 * out and draws until zoomPercent is positive.
	 */
	private static RenderScreen open(File f) throws Exception {
		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		for (int i = 0; i < 100 && (a.renderView.getRenderState() == null || a.renderView.getRenderState().layout == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exact 480 x 800 specs override whatever size the activity got from setup, so the view's
		// size matches the 480 x 800 bitmaps that every frame below is drawn into.
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		// the page layout (zoom, page rects) is made as the view first draws
		for (int i = 0; i < 50 && a.renderView.getRenderState().layout.zoomPercent <= 0; i++) {
			// Each round draws one frame, sleeps 100 ms for other threads, and runs the due looper
			// messages, for at most 50 rounds.
			a.renderView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	/**
	 * The event goes to onTouchEvent directly, skipping dispatchTouchEvent, and gets a fresh
	 * timestamp with downTime equal to eventTime. The idle runs whatever the event posted before
	 * the next event is sent.
	 */
	private static void touch(RenderView v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.onTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Menu item 58 (draw mode 7), a drag from (100,150) to (300,300), the text typed into the dialog that opens. */
	private static TouchInteractionHandler drawTextBox(RenderView v, String text) {
		// Mode 7 must install a ShapeTool, which the drag below then feeds.
		v.setDrawMode(7);
		assertTrue(v.annotController instanceof ShapeTool);
		// Two moves before the up, which comes at the last move's point, so the tool sees a real
		// drag from (100,150) to (300,300) and not a tap.
		touch(v, MotionEvent.ACTION_DOWN, 100, 150);
		touch(v, MotionEvent.ACTION_MOVE, 200, 220);
		touch(v, MotionEvent.ACTION_MOVE, 300, 300);
		touch(v, MotionEvent.ACTION_UP, 300, 300);
		// the box became a text box annotation, held by its in-place text tool, which opened the text dialog
		assertTrue(v.annotController instanceof TouchInteractionHandler);
		TouchInteractionHandler h = (TouchInteractionHandler) v.annotController;
		assertTrue(h.annotation instanceof FreeTextAnnotation);
		assertTrue(h.tool instanceof InplaceTextTool);
		// The latest dialog must be the one the release opened, so the text box dialog is expected
		// to be open without any further touch.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof TextBoxDialog);
		assertTrue(d.isShowing());
		((EditText) d.findViewById(com.tf.thinkdroid.pdf.lib.R.id.txtInput)).setText(text);
		((TextBoxDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the OK click posted, so the typed text is on the annotation when the handler
		// is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return h;
	}

	@Test
	public void aTextBoxDrawnFromTheMenuTakesItsText() throws Exception {
		File f = pdf();
		RenderScreen a = open(f);
		RenderView v = a.renderView;
		TouchInteractionHandler h = drawTextBox(v, "boxed words");
		assertEquals("boxed words", h.annotation.text);
		// isDirty shows that the manager holds an unsaved change, the state a save acts on.
		assertTrue(v.getRenderState().document.annotationManager.isDirty());

		// the box is the page's one annotation in the manager
		java.util.Vector<com.tf.thinkdroid.pdf.annotation.Annotation2> onPage =
				v.getRenderState().document.annotationManager.pageAnnotations.get(h.annotation.getPageKey());
		// The manager's pageAnnotations map is keyed by the annotation's own getPageKey(), so the
		// lookup finds the list the box was added to.
		assertEquals(1, onPage.size());
		assertTrue(onPage.get(0) == h.annotation);
		assertEquals(7, h.annotation.getType());
		assertEquals(1, h.annotation.getPageIndex());

		// the menu's save: the edits are appended to the file
		v.saveModifiedAnnots(f.getPath(), true, true);
		// The saved file is read with iText, independently of the viewer, so the checks describe
		// what any reader of the file would see.
		com.itextpdf.text.pdf.PdfReader r = new com.itextpdf.text.pdf.PdfReader(f.getPath());
		com.itextpdf.text.pdf.PdfArray annots = r.getPageN(1).getAsArray(com.itextpdf.text.pdf.PdfName.ANNOTS);
		// Exactly one entry in page 1's /Annots array: the save added the box once and nothing
		// else.
		assertEquals(1, annots.size());
		com.itextpdf.text.pdf.PdfDictionary box = annots.getAsDict(0);
		assertEquals(com.itextpdf.text.pdf.PdfName.FREETEXT, box.getAsName(com.itextpdf.text.pdf.PdfName.SUBTYPE));
		// toUnicodeString decodes the PDF string whether it was written in PDFDocEncoding or
		// UTF-16.
		assertEquals("boxed words", box.getAsString(com.itextpdf.text.pdf.PdfName.CONTENTS).toUnicodeString());
		// its appearance draws the text with the font written beside it
		com.itextpdf.text.pdf.PdfDictionary ap = box.getAsDict(com.itextpdf.text.pdf.PdfName.AP);
		// The /N entry may be an indirect reference, so getPdfObject resolves it before the cast
		// to a stream.
		com.itextpdf.text.pdf.PdfStream normal = (com.itextpdf.text.pdf.PdfStream) com.itextpdf.text.pdf.PdfReader
				.getPdfObject(ap.get(com.itextpdf.text.pdf.PdfName.N));
		// ISO-8859-1 turns each stream byte into one character, so content operators can be
		// searched as plain text.
		String content = new String(com.itextpdf.text.pdf.PdfReader.getStreamBytes((com.itextpdf.text.pdf.PRStream) normal), "ISO-8859-1");
		// Tj is the PDF operator that shows a text string; the stream content is the failure
		// message.
		assertTrue(content, content.contains("Tj"));
		com.itextpdf.text.pdf.PdfDictionary fonts = normal.getAsDict(com.itextpdf.text.pdf.PdfName.RESOURCES)
				.getAsDict(com.itextpdf.text.pdf.PdfName.FONT);
		assertTrue(fonts.size() > 0);
		// Every font named in the appearance's resources must be a dictionary of /Type /Font.
		for (com.itextpdf.text.pdf.PdfName name : fonts.getKeys()) {
			assertEquals(com.itextpdf.text.pdf.PdfName.FONT, fonts.getAsDict(name).getAsName(com.itextpdf.text.pdf.PdfName.TYPE));
		}
		// The edits were added without changing the page count.
		assertEquals(1, r.getNumberOfPages());
		r.close();

		// reopened, the page holds the text box with its text
		RenderScreen b = open(f);
		// The second open reads the file again in a new activity, so the box comes from disk.
		java.util.Vector<com.tf.thinkdroid.pdf.annotation.Annotation2> reread =
				b.renderView.getRenderState().document.annotationManager.getAnnotations(1, true);
		assertEquals(1, reread.size());
		assertTrue(reread.get(0) instanceof FreeTextAnnotation);
		assertEquals("boxed words", reread.get(0).contents);
	}

	@Test
	public void aSecondTapOnTheBoxReopensItsText() throws Exception {
		RenderScreen a = open(pdf());
		RenderView v = a.renderView;
		TouchInteractionHandler h = drawTextBox(v, "first text");
		// The first dialog is kept so the one the tap opens can be told apart. The tap below at
		// (200,225) is the centre of the drawn box: (100+300)/2 = 200 and (150+300)/2 = 225.
		Dialog first = ShadowDialog.getLatestDialog();
		// a tap in the middle of the box (its move handle)
		touch(v, MotionEvent.ACTION_DOWN, 200, 225);
		touch(v, MotionEvent.ACTION_UP, 200, 225);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof TextBoxDialog);
		// A new dialog instance, filled in from the annotation's current text.
		assertTrue(d != first);
		assertEquals("first text", ((EditText) d.findViewById(com.tf.thinkdroid.pdf.lib.R.id.txtInput)).getText().toString());
		// The tap kept the same handler; it did not start a new selection.
		assertTrue(v.annotController == h);
	}

	@Test
	public void theThicknessPickedForABoxGoesOntoIt() throws Exception {
		RenderScreen a = open(pdf());
		RenderView v = a.renderView;
		TouchInteractionHandler h = drawTextBox(v, "framed");
		// The static helper opens the list directly, as the annotation's popup would.
		RenderView.showThicknessDialog(v, h.annotation);
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = d.getListView();
		// a text box's list starts with "no border": 0, 0.5, 1, 2, 3, 5, 9 points
		assertEquals(7, list.getAdapter().getCount());
		// Item 4 of the list 0, 0.5, 1, 2, 3, 5, 9 is 3 points, checked next with zero tolerance.
		shadowOf(list).performItemClick(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3.0f, h.annotation.getBorderWidth(), 0.0f);
		assertTrue(v.getRenderState().document.annotationManager.isDirty());
	}

	@Test
	public void aLineDrawnFromTheMenuHasEndHandlesThatMoveItsEnd() throws Exception {
		RenderScreen a = open(pdf());
		RenderView v = a.renderView;
		v.setDrawMode(5); // the menu's line item (55)
		touch(v, MotionEvent.ACTION_DOWN, 100, 150);
		touch(v, MotionEvent.ACTION_MOVE, 200, 220);
		touch(v, MotionEvent.ACTION_MOVE, 300, 300);
		touch(v, MotionEvent.ACTION_UP, 300, 300);
		assertTrue(v.annotController instanceof TouchInteractionHandler);
		TouchInteractionHandler h = (TouchInteractionHandler) v.annotController;
		assertEquals(10, h.annotation.getType());
		assertTrue(h.tool instanceof LineTool);
		com.tf.thinkdroid.pdf.render.XYRect before = h.annotation.getBounds();
		// The drag went right and down, so the start (100,150) maps to the bounds' top-left
		// corner.
		android.graphics.Point start = v.getPagePoint(1, 100, 150);
		assertEquals(start.x, before.x);
		assertEquals(start.y, before.y);

		// drag the end handle (at the line's end) up and to the right; the start stays
		touch(v, MotionEvent.ACTION_DOWN, 300, 300);
		touch(v, MotionEvent.ACTION_MOVE, 350, 280);
		touch(v, MotionEvent.ACTION_MOVE, 400, 250);
		touch(v, MotionEvent.ACTION_UP, 400, 250);
		// The new end (400,250) is still right of and below the start (100,150), so the start
		// stays the bounds' top-left corner. The far corner is x + width - 1, because the width
		// counts both end pixels, and 2 device units are allowed for rounding.
		com.tf.thinkdroid.pdf.render.XYRect after = h.annotation.getBounds();
		android.graphics.Point end = v.getPagePoint(1, 400, 250);
		assertEquals(before.x, after.x);
		assertEquals(before.y, after.y);
		assertEquals(end.x, after.x + after.width - 1, 2);
		assertEquals(end.y, after.y + after.height - 1, 2);
		assertTrue(v.getRenderState().document.annotationManager.isDirty());
	}

	/** A tap on a cell of the open colour dialog (ColorCell commits on ACTION_UP). */
	private static void pickColour(int paletteIndex) {
		ColorPickerDialog d = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// cells is offset by one from the palette, so paletteIndex -1 picks cells[0], which the
		// no-fill test uses for "no color".
		View cell = d.cells[paletteIndex + 1];
		long t = SystemClock.uptimeMillis();
		// The coordinates are local to the cell; (1,1) lies just inside its top-left corner.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0);
		cell.onTouchEvent(down);
		cell.onTouchEvent(up);
		down.recycle();
		up.recycle();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog must have closed itself when the cell committed the pick.
		assertTrue(!d.isShowing());
	}

	@Test
	public void theColoursPickedForASelectedBoxGoOntoIt() throws Exception {
		RenderScreen a = open(pdf());
		RenderView v = a.renderView;
		TouchInteractionHandler h = drawTextBox(v, "coloured");
		// Two palette entries, read from the palette itself so the test does not depend on their
		// values.
		int fill = ColorPickerDialog.colors[13];
		int text = ColorPickerDialog.colors[8];
		// the box's popup → colour → "fill colour" (RenderView$AnnotPopupListener$ColorTargetListener, item 1)
		RenderView.showAnnotationColorDialog(v, h.annotation, 2);
		// After the pick, only the fill is checked; the line colour has not been touched yet.
		pickColour(13);
		assertEquals(fill, h.annotation.getFillColor().toArgb());
		// → "line colour" (item 0): a text box's line colour is its text colour
		RenderView.showAnnotationColorDialog(v, h.annotation, 1);
		pickColour(8);
		assertEquals(text, h.annotation.getColor().toArgb());
		assertEquals(fill, h.annotation.getFillColor().toArgb());
		// Picking a text box's line colour also stores it as the preference for new text boxes'
		// text colour.
		assertEquals(text, PdfPreferences.getTextBoxTextColor(a));
	}

	@Test
	public void theLineColourPickedForASelectedRectangleGoesOntoIt() throws Exception {
		RenderScreen a = open(pdf());
		RenderView v = a.renderView;
		v.setDrawMode(3); // the menu's rectangle
		touch(v, MotionEvent.ACTION_DOWN, 100, 150);
		touch(v, MotionEvent.ACTION_MOVE, 200, 220);
		touch(v, MotionEvent.ACTION_MOVE, 300, 300);
		touch(v, MotionEvent.ACTION_UP, 300, 300);
		assertTrue(v.annotController instanceof TouchInteractionHandler);
		com.tf.thinkdroid.pdf.annotation.Annotation2 box = ((TouchInteractionHandler) v.annotController).annotation;
		int red = ColorPickerDialog.colors[8];
		// Precondition: the rectangle's starting line colour differs from the entry, so the final
		// assertion shows that the pick changed it.
		assertTrue(box.getLineColor().toArgb() != red);
		RenderView.showAnnotationColorDialog(v, box, 1);
		pickColour(8);
		assertEquals(red, box.getLineColor().toArgb());
	}

	/** Whether the pixel is the given pure colour or a lighter tint of it (an antialiased edge). */
	private static boolean tinted(int pixel, int colour) {
		// Checks the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha. Where the
		// colour has 0xFF, the pixel needs at least 0xF0; elsewhere it must stay under 0xC0. For
		// pure red, the pixel 0xFFFF4040 passes, while white fails on green.
		for (int shift = 0; shift < 24; shift += 8) {
			int p = (pixel >> shift) & 0xFF, c = (colour >> shift) & 0xFF;
			if (c == 0xFF ? p < 0xF0 : p >= 0xC0) return false;
		}
		return true;
	}

	/**
	 * The pixels in (a tint of) the given colour inside the box of the drawn view, waiting up to the given rounds for
	 * a count that two frames agree on (the page's blocks may come in over several frames).
	 */
	private static int pixelsIn(RenderScreen a, android.graphics.Rect box, int colour, int rounds) throws Exception {
		// n starts at 0 and last at -1, so the loop always runs at least once. It goes on while n
		// is zero or differs from the previous count, and stops when two frames in a row agree on
		// a non-zero count. With rounds = 1 a single frame is counted, which is enough to confirm
		// zero.
		int n = 0, last = -1;
		for (int round = 0; round < rounds && (n == 0 || n != last); round++) {
			last = n;
			n = 0;
			// A full-screen bitmap each round; the box is given in view pixels, and every pixel in
			// it is visited.
			Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			a.renderView.draw(new Canvas(b));
			for (int y = box.top; y < box.bottom; y++)
				for (int x = box.left; x < box.right; x++)
					if (tinted(b.getPixel(x, y), colour)) n++;
			Thread.sleep(100);
			// a redraw within 16 ms of the last frame is posted that much later: the looper's clock must reach it
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		return n;
	}

	@Test
	public void aRectangleAndABoxShowAsDrawnAndReopenAsAnOutlineAndABoxWithItsText() throws Exception {
		File f = pdf();
		RenderScreen a = open(f);
		RenderView v = a.renderView;
		v.setDrawMode(3); // the menu's rectangle, in the drawing colour
		touch(v, MotionEvent.ACTION_DOWN, 100, 150);
		touch(v, MotionEvent.ACTION_MOVE, 200, 220);
		touch(v, MotionEvent.ACTION_UP, 300, 300);
		// Alpha is forced to opaque; tinted compares only the colour bytes.
		int line = ((TouchInteractionHandler) v.annotController).annotation.getLineColor().toArgb() | 0xFF000000;
		v.setDrawMode(0);
		// a text box below it, with its text in the text box colour
		v.setDrawMode(7);
		touch(v, MotionEvent.ACTION_DOWN, 100, 400);
		touch(v, MotionEvent.ACTION_MOVE, 200, 450);
		touch(v, MotionEvent.ACTION_UP, 350, 500);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(com.tf.thinkdroid.pdf.lib.R.id.txtInput)).setText("BOXED WORDS");
		((TextBoxDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		v.setDrawMode(0);
		// both are drawn on the page at once, not only the tool's frame
		int border = pixelsIn(a, new android.graphics.Rect(95, 145, 305, 305), line, 50);
		// The counted box reaches 5 px beyond the drag's corners (100,150) and (300,300) to take
		// in the stroke's width and antialiased edge; more than 100 such pixels means the border
		// is drawn.
		assertTrue(border > 100);
		assertTrue(pixelsIn(a, new android.graphics.Rect(100, 400, 350, 500), PdfPreferences.getTextBoxTextColor(a) | 0xFF000000, 50) > 0);
		v.saveModifiedAnnots(f.getPath(), true, true);

		RenderScreen b = open(f);
		// the rectangle's border is drawn as wide as before (its edge pixels vary by a quarter with how the reopened page
		// is drawn; a width in the wrong units is four times off), its inside is the page's white
		int reread = pixelsIn(b, new android.graphics.Rect(95, 145, 305, 305), line, 50);
		// The tolerance is a third of the reread count: a reread of 600 accepts an original border
		// of 400 to 800, while a width four times off falls outside it.
		assertEquals(reread, border, reread / 3);
		// This inner box lies 30 px inside the drawn edges on every side. One round is enough,
		// since zero is the expected count.
		assertEquals(0, pixelsIn(b, new android.graphics.Rect(130, 180, 270, 270), line, 1));
		// the box's text is drawn inside it
		assertTrue(pixelsIn(b, new android.graphics.Rect(100, 400, 350, 500), PdfPreferences.getTextBoxTextColor(b) | 0xFF000000, 50) > 0);
	}

	@Test
	public void aFreehandStrokeOffThePageIsDroppedAndThePageStillDraws() throws Exception {
		RenderScreen a = open(pdf());
		RenderView v = a.renderView;
		v.setDrawMode(2);
		assertTrue(v.annotController instanceof FreehandTool);
		// left of the page's left edge, so no point of the stroke is on the page; the view redraws as it goes
		int left = v.pageToScreenPoint(v.getRenderState().pageNumber, 0, 0).x;
		assertTrue(left > 2);
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		touch(v, MotionEvent.ACTION_DOWN, left - 2, 300);
		// A frame is drawn between events, as the view redraws while a stroke is made, so drawing
		// a stroke that has no page point is also exercised.
		v.draw(new Canvas(screen));
		touch(v, MotionEvent.ACTION_MOVE, left - 1, 400);
		touch(v, MotionEvent.ACTION_UP, left - 1, 500);
		v.draw(new Canvas(screen));
		// The stroke with no point on the page was dropped, not kept as an empty stroke.
		assertTrue(((FreehandTool) v.annotController).strokes.isEmpty());
		// the next stroke, on the page, is taken
		touch(v, MotionEvent.ACTION_DOWN, 200, 300);
		touch(v, MotionEvent.ACTION_MOVE, 250, 350);
		touch(v, MotionEvent.ACTION_UP, 300, 400);
		v.draw(new Canvas(screen));
		// Exactly one stroke: the dropped stroke left nothing behind, and the one on the page was
		// taken.
		assertEquals(1, ((FreehandTool) v.annotController).strokes.size());
	}

	@Test
	public void aBoxWithoutFillReopensItsFillColoursOnNoColour() throws Exception {
		RenderScreen a = open(pdf());
		RenderView v = a.renderView;
		TouchInteractionHandler h = drawTextBox(v, "clear");
		// the box's popup → colour → "fill colour", then "no color"
		RenderView.showAnnotationColorDialog(v, h.annotation, 2);
		// -1 picks cells[0], the no-colour cell, and the box's fill is cleared.
		pickColour(-1);
		// opened again, the dialog starts on "no color", not on black
		RenderView.showAnnotationColorDialog(v, h.annotation, 2);
		ColorPickerDialog d = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		// initialColor 0 and index -1 are the dialog's starting state when the annotation has no
		// fill colour.
		assertEquals(0, d.initialColor);
		assertEquals(-1, d.index);
		assertTrue(d.getCurrentFocus() == d.noColorCell);
	}
}
