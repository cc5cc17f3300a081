/*
 * Robolectric tests that open RenderScreen with a VIEW intent on a PDF written with iText into a
 * per-test temporary folder, then check its render state, its drawn pixels or the file it saves.
 * open() builds the activity and idles the main looper until the render state has a layout;
 * inkPixels() lays the window out, draws renderView into a bitmap and counts dark pixels, retrying
 * until some show. Most tests call one of these first so the page is loaded and drawn before they
 * go to a page, search, zoom, add a note or start a child screen such as BookmarksScreen or
 * CommentsScreen. Several tests save back into the file they opened and then re-read it, either
 * with iText's PdfReader or by opening a second RenderScreen on it.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.itextpdf.text.Document;
import com.tf.thinkdroid.pdf.lib.R;
import com.itextpdf.text.Paragraph;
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

/**
 * The PDF viewer (RenderScreen) as TFLauncherActivity starts it with a VIEW intent: the pages of a PDF written with
 * iText are drawn by the project's own engine, go to page, search, and a broken file's message.
 * Needs from res/: tfp_pdf_scroll_view inside a RelativeLayout in layout/tfp_render.xml (RenderScreen gives it
 * RelativeLayout.LayoutParams), and an intent filter for com.tf.intent.action.ERROR on ErrorActivity (IntentUtils'
 * error intent); without them the screen fails to lay out / the error message is not shown.
 * The screen is 480 x 800, the size the tests lay the view out at: the page is fitted to the view when the document
 * has loaded, which may come before or after the view is first drawn, and a note is put under the view's centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class PdfViewerTest {
	/**
	 * TemporaryFolder gives each test its own folder and deletes it afterwards, so two tests can
	 * both create "locked.pdf"; newFile throws if the name already exists within one test's
	 * folder.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Two pages: text on each, "findme" only on the second. */
	private File pdf() throws Exception {
		File f = tmp.newFile("sample.pdf");
		Document doc = new Document();
		// The writer is not kept: it is tied to the document, which writes the file as pages are
		// added and finishes it on close().
		PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("The first page of the sample"));
		// newPage() ends page 1, so "findme" lands only on page 2; the search test depends on this
		// and expects exactly one result, on page 2.
		doc.newPage();
		doc.add(new Paragraph("The second page: findme here"));
		doc.close();
		return f;
	}

	private static RenderScreen open(File f) throws Exception {
		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		// Polls at most 100 times, 100 ms apart (about 10 s of real time), idling the main looper
		// so callbacks posted by background loading run; it returns even if no layout ever
		// appears, and the tests then assert on the layout themselves.
		for (int i = 0; i < 100 && (a.renderView.getRenderState() == null || a.renderView.getRenderState().layout == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	private static int inkPixels(RenderScreen a) throws Exception {
		View decor = a.getWindow().getDecorView();
		Bitmap b = null;
		int ink = 0;
		// Stops at the first round that finds any ink, after at most 50 rounds; ink is never
		// reset, but every earlier round added 0, so the count is that of the last drawing, or 0
		// if nothing dark was ever drawn.
		for (int round = 0; round < 50 && ink == 0; round++) {
			// Measured and laid out at exactly 480 x 800 on each round, so renderView has a height
			// before it is drawn and before that height bounds the scan.
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
			// A fresh bitmap is fully transparent, and the alpha > 200 test below keeps undrawn
			// pixels from counting as ink.
			b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			a.renderView.draw(new Canvas(b));
			for (int y = 0; y < Math.min(b.getHeight(), a.renderView.getHeight()); y += 2) // below the view is not on screen
				for (int x = 0; x < b.getWidth(); x += 2) {
					int p = b.getPixel(x, y);
					// Only every second column of every second row is sampled, so the count is
					// about a quarter of the real number of dark pixels.
					if (Color.red(p) < 100 && Color.green(p) < 100 && Color.blue(p) < 100 && Color.alpha(p) > 200) ink++;
				}
			// The real sleep lets background threads run, and idleFor then advances the paused
			// looper's clock by the same 100 ms.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a postponed redraw runs on the looper's clock
		}
		return ink;
	}

	@Test
	public void opensAndShowsThePage() throws Exception {
		RenderScreen a = open(pdf());
		RenderState state = a.renderView.getRenderState();
		assertNotNull(state.layout);
		// pdf() writes two pages, so a count of 2 shows that the whole document was read, not just
		// the first page.
		assertEquals(2, state.document.getPageCount());
		assertTrue(inkPixels(a) > 0);
	}

	@Test
	public void aDocumentWithAnEmptyPageLabelsDictionaryOpens() throws Exception {
		File f = tmp.newFile("labels.pdf");
		Document doc = new Document();
		PdfWriter w = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("Labels with neither Kids nor Nums"));
		// Puts an empty dictionary as the catalog's /PageLabels, with neither /Nums nor /Kids.
		w.getExtraCatalog().put(com.itextpdf.text.pdf.PdfName.PAGELABELS, new com.itextpdf.text.pdf.PdfDictionary());
		doc.close();
		RenderScreen a = open(f);
		assertNotNull(a.renderView.getRenderState().layout); // the pages are numbered 1, 2, ... instead
		assertTrue(inkPixels(a) > 0);
	}

	@Test
	public void thePageIsDarkTextOnWhitePaper() throws Exception {
		RenderScreen a = open(pdf());
		// Waits until the page is drawn; the fresh bitmap below is then a settled drawing, not one
		// taken mid-load.
		int ink = inkPixels(a);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		a.renderView.draw(new Canvas(b));
		// the page (from the view's top left) is white where it has no text; one line of text is little ink
		assertEquals(Color.WHITE, b.getPixel(240, 300) | 0xFF000000);
		assertEquals(Color.WHITE, b.getPixel(100, 200) | 0xFF000000);
		// The upper bound is 480 * 800 / 4 / 50 = 1920 sampled pixels, one fiftieth of the 96000
		// pixels the quarter sampling covers.
		assertTrue(ink > 0 && ink < 480 * 800 / 4 / 50);
	}

	@Test
	public void goesToAPage() throws Exception {
		RenderScreen a = open(pdf());
		// The first page must be drawn before going to page 2, so that the page change is what the
		// assertions see.
		inkPixels(a);
		a.renderView.gotoPage(2, null, false, true);
		// Runs the work gotoPage posted to the main looper before pageNumber is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, a.renderView.getRenderState().pageNumber);
		assertTrue(inkPixels(a) > 0);
	}

	@Test
	public void searchFindsTheTextOnItsPage() throws Exception {
		RenderScreen a = open(pdf());
		inkPixels(a);
		SearchManager search = SearchManager.getInstance();
		// The manager comes from a static getInstance, so the test resets it and makes it active
		// before starting a search.
		search.reset(true);
		search.setActive(true);
		search.startSearch("findme", 1, true);
		// Waits at most about 10 s while the search is running, idling so posted progress can run.
		for (int i = 0; i < 100 && search.isSearching(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle after the search ends, so results delivered by a last posted callback are
		// in place before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, search.results.size());
		SearchResult found = (SearchResult) search.results.elementAt(0);
		assertEquals(2, found.pageNumber);
		assertTrue(found.snippet.contains("findme"));
		assertEquals(2, a.renderView.getRenderState().pageNumber); // the first result is shown
		// once its page is ready the view scrolls to the match (below the screen's first page) and highlights it
		int green = 0;
		// A highlight pixel has green over 150 while red and blue stay under 100; the view is only
		// redrawn here, using the layout inkPixels left, for at most 50 rounds.
		for (int round = 0; round < 50 && green == 0; round++) {
			Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			a.renderView.draw(new Canvas(b));
			for (int y = 0; y < a.renderView.getHeight(); y += 2)
				for (int x = 0; x < 480; x += 2) {
					int p = b.getPixel(x, y);
					if (Color.green(p) > 150 && Color.red(p) < 100 && Color.blue(p) < 100) green++;
				}
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(green > 0);
	}

	@Test
	public void aBrokenFileShowsTheViewersMessage() throws Exception {
		File broken = tmp.newFile("broken.pdf");
		try (FileOutputStream out = new FileOutputStream(broken)) { out.write("not a document".getBytes()); }
		// Built directly instead of through open(): no layout ever comes for this file, and the
		// test waits for a started activity instead.
		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(broken))).setup().get();
		Intent error = null;
		for (int i = 0; i < 50 && error == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			// Each call removes the intent it returns from Robolectric's queue of started
			// activities, so the loop stops on the first one started.
			error = shadowOf(a).getNextStartedActivity();
		}
		assertNotNull(error);
		assertEquals("com.tf.intent.action.ERROR", error.getAction());
		// not a PDF: the opener reports DamagedException with the viewer's "invalid format" text
		assertEquals(a.getString(R.string.msg_invalid_format), error.getStringExtra("message"));
	}

	@Test
	public void aPasswordOpensTheProtectedFile() throws Exception {
		File f = tmp.newFile("locked.pdf");
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
		// Sets the user password "secret" (the one the test types later), the owner password
		// "owner", allows printing, and uses 128-bit standard encryption.
		writer.setEncryption("secret".getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
		doc.open();
		doc.add(new Paragraph("A protected page"));
		doc.close();

		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		android.app.Dialog dialog = null;
		// The dialog variable starts as null, which is never an instance of PasswordDialog, so the
		// loop runs until the password dialog is the latest one shown or 50 rounds pass.
		for (int i = 0; i < 50 && !(dialog instanceof PasswordDialog); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		}
		assertTrue(dialog instanceof PasswordDialog);
		((PasswordDialog) dialog).passwordField.setText("secret");
		((PasswordDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Loops until there is a layout and the document reports its single page; either condition
		// failing keeps it waiting, for at most about 10 s.
		for (int i = 0; i < 100 && (a.renderView.getRenderState().layout == null
				|| a.renderView.getRenderState().document.getPageCount() != 1); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, a.renderView.getRenderState().document.getPageCount());
		assertTrue(inkPixels(a) > 0);
	}

	@Test
	public void aWrongPasswordIsReported() throws Exception {
		File f = tmp.newFile("locked.pdf");
		Document doc = new Document();
		PdfWriter.getInstance(doc, new FileOutputStream(f)).setEncryption("secret".getBytes(), "owner".getBytes(),
				PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
		doc.open();
		doc.add(new Paragraph("A protected page"));
		doc.close();

		RenderScreen a = Robolectric.buildActivity(RenderScreen.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		android.app.Dialog dialog = null;
		for (int i = 0; i < 50 && !(dialog instanceof PasswordDialog); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		}
		((PasswordDialog) dialog).passwordField.setText("wrong");
		((PasswordDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until some other dialog has replaced the password dialog as the latest one shown.
		for (int i = 0; i < 50 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == dialog; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		android.app.AlertDialog message = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		// The message text is compared with the string resource itself, so the check does not
		// depend on the device language.
		assertEquals(a.getString(R.string.password_Incorrect), shadowOf(message).getMessage().toString());
	}

	@Test
	public void zoomChangesTheScaleOfThePage() throws Exception {
		RenderScreen a = open(pdf());
		inkPixels(a);
		RenderState state = a.renderView.getRenderState();
		// The two requests differ by a factor of 4, and the test expects zoomPercent to differ by
		// the same factor.
		a.renderView.performZoom(10000);
		// A fixed 20 idles of 50 ms each, since no condition marks the end of a zoom.
		for (int i = 0; i < 20; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
		int full = state.layout.zoomPercent;
		a.renderView.performZoom(2500);
		for (int i = 0; i < 20; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
		int quarter = state.layout.zoomPercent;
		// The tolerance grows with the zoom: if full is 100 then quarter must be 25 within 100 /
		// 50 + 4 = 6, so any value of 94 to 106 passes.
		assertEquals(full, quarter * 4, full / 50 + 4);
		assertTrue(inkPixels(a) > 0);
	}

	@Test
	public void aNoteIsSavedIntoTheFile() throws Exception {
		File f = pdf();
		RenderScreen a = open(f);
		inkPixels(a);
		a.renderView.annotController = new PointTool(a.renderView, new android.graphics.Point(7200, 7200), null);
		RenderView.createAnnotation(a.renderView, 1, "a note", null, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Checked before saving, so that saveModifiedAnnots has a pending change to write.
		assertTrue(a.renderView.getRenderState().document.annotationManager.isDirty());
		// Saves into the same path the document was read from.
		a.renderView.saveModifiedAnnots(f.getPath(), true, true);
		com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(f.getPath());
		com.itextpdf.text.pdf.PdfArray annots = reader.getPageN(1).getAsArray(com.itextpdf.text.pdf.PdfName.ANNOTS);
		assertNotNull(annots);
		// Exactly one /Annots entry on page 1: the sample file had none, so this is the note just
		// added.
		assertEquals(1, annots.size());
		com.itextpdf.text.pdf.PdfDictionary note = annots.getAsDict(0);
		assertEquals("a note", note.getAsString(com.itextpdf.text.pdf.PdfName.CONTENTS).toUnicodeString());
		// Saving into the file must keep both of its pages.
		assertEquals(2, reader.getNumberOfPages());
	}

	@Test
	public void aBookmarkGoesToItsPage() throws Exception {
		File f = tmp.newFile("outline.pdf");
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("Page one"));
		doc.newPage();
		doc.add(new Paragraph("Page two"));
		// One top-level outline entry, "Second page", whose action goes to page 2 with a FIT
		// destination.
		new com.itextpdf.text.pdf.PdfOutline(writer.getRootOutline(), com.itextpdf.text.pdf.PdfAction.gotoLocalPage(2,
				new com.itextpdf.text.pdf.PdfDestination(com.itextpdf.text.pdf.PdfDestination.FIT), writer), "Second page");
		doc.close();

		RenderScreen a = open(f);
		inkPixels(a);
		// what RenderScreen's bookmarks menu does
		BookmarksScreen.init(a.renderView.getRenderState().document);
		Intent pick = new Intent(a, BookmarksScreen.class).setAction(Intent.ACTION_PICK);
		// Robolectric records the started intent rather than launching it; getNextStartedActivity
		// then hands it to the BookmarksScreen built by hand.
		a.startActivityForResult(pick, 10001);
		BookmarksScreen screen = Robolectric.buildActivity(BookmarksScreen.class, shadowOf(a).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, screen.getListAdapter().getCount());
		shadowOf(screen.getListView()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent result = shadowOf(screen).getResultIntent();
		assertNotNull(result);
		assertEquals(2, result.getIntExtra("page_num", 0));
		// Delivers the result to RenderScreen's activity-result handling for the recorded pick
		// intent, as the real bookmarks screen would on return.
		shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, a.renderView.getRenderState().pageNumber);
	}

	@Test
	public void aNoteIsShownOnItsPageAfterReopening() throws Exception {
		File f = pdf();
		RenderScreen a = open(f);
		inkPixels(a);
		// the note tool: a sticky note anchored at the page point under the view's centre, its text typed into the note dialog
		android.graphics.Point put = a.renderView.getPagePoint(1, a.renderView.getWidth() / 2, a.renderView.getHeight() / 2);
		// The argument 1 selects the note mode in which setDrawMode shows a NoteDialog.
		a.renderView.setDrawMode(1);
		shadowOf(Looper.getMainLooper()).idle();
		NoteDialog dialog = (NoteDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.editText.setText("a note");
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The note is written into the file before a second screen opens the same path.
		a.renderView.saveModifiedAnnots(f.getPath(), true, true);

		RenderScreen b = open(f);
		inkPixels(b);
		java.util.Vector<com.tf.thinkdroid.pdf.annotation.Annotation2> notes =
				b.renderView.getRenderState().document.annotationManager.getAnnotations(1, true);
		assertEquals(1, notes.size());
		com.tf.thinkdroid.pdf.annotation.Annotation2 note = notes.elementAt(0);
		assertEquals("a note", note.contents);
		// its icon (20 x 18 pt) stands where it was put (the view may have scrolled or left full screen since)
		android.graphics.Rect icon = b.renderView.getScreenRect(1, note.getBounds());
		android.graphics.Point there = b.renderView.pageToScreenPoint(1, put.x, put.y);
		assertTrue(icon.contains(there.x, there.y));
		// Width in screen pixels: the icon is 20 pt wide, so it must be neither empty nor far
		// larger.
		assertTrue(icon.width() > 5 && icon.width() < 40);
	}

	@Test
	public void anAnnotationOfTheFileIsDrawnOnItsPage() throws Exception {
		// a square annotation whose appearance is a red square, 200..300 x 400..500 pt
		File f = tmp.newFile("square.pdf");
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		doc.add(new Paragraph("A page with a square"));
		com.itextpdf.text.pdf.PdfAnnotation square = com.itextpdf.text.pdf.PdfAnnotation.createSquareCircle(writer,
				new com.itextpdf.text.Rectangle(200, 400, 300, 500), "a square", true);
		// The appearance is 100 x 100, the same as the annotation's rectangle, so the red square
		// fills it exactly.
		com.itextpdf.text.pdf.PdfAppearance red = com.itextpdf.text.pdf.PdfAppearance.createAppearance(writer, 100, 100);
		red.setRGBColorFill(255, 0, 0);
		red.rectangle(0, 0, 100, 100);
		red.fill();
		square.setAppearance(com.itextpdf.text.pdf.PdfAnnotation.APPEARANCE_NORMAL, red);
		writer.addAnnotation(square);
		doc.close();

		RenderScreen a = open(f);
		inkPixels(a);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		a.renderView.draw(new Canvas(b));
		com.tf.thinkdroid.pdf.render.PagePoint middle = a.renderView.getRenderState().document.toDeviceCoords(250, 450, 1);
		android.graphics.Point onScreen = a.renderView.pageToScreenPoint(1, middle.x, middle.y);
		// Exact equality with no tolerance: the centre of a solid fill should be plain red.
		assertEquals(Color.RED, b.getPixel(onScreen.x, onScreen.y) | 0xFF000000);
		com.tf.thinkdroid.pdf.render.PagePoint outside = a.renderView.getRenderState().document.toDeviceCoords(150, 450, 1);
		android.graphics.Point besideIt = a.renderView.pageToScreenPoint(1, outside.x, outside.y);
		assertEquals(Color.WHITE, b.getPixel(besideIt.x, besideIt.y) | 0xFF000000);
	}

	@Test
	public void aNoteIsSavedAtItsPlaceInPdfPoints() throws Exception {
		File f = pdf();
		RenderScreen a = open(f);
		inkPixels(a);
		// the page point under the view's centre, where the note tool anchors the note (taken before the
		// dialog: the view is smaller while the dialog is up)
		android.graphics.Point device = a.renderView.getPagePoint(1, a.renderView.getWidth() / 2, a.renderView.getHeight() / 2);
		a.renderView.setDrawMode(1);
		shadowOf(Looper.getMainLooper()).idle();
		NoteDialog dialog = (NoteDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.editText.setText("a note");
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// in PDF points
		float[] m = a.renderView.getRenderState().document.getInverseMatrix(1);
		// The six values form an affine matrix [a b c d e f] mapping device to PDF coordinates: x'
		// = a x + c y + e and y' = b x + d y + f.
		float x = m[0] * device.x + m[2] * device.y + m[4];
		float y = m[1] * device.x + m[3] * device.y + m[5];
		a.renderView.saveModifiedAnnots(f.getPath(), true, true);
		com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(f.getPath());
		com.itextpdf.text.Rectangle rect = com.itextpdf.text.pdf.PdfReader.getNormalizedRectangle(reader.getPageN(1)
				.getAsArray(com.itextpdf.text.pdf.PdfName.ANNOTS).getAsDict(0).getAsArray(com.itextpdf.text.pdf.PdfName.RECT));
		// A margin of 1 pt on each side allows for rounding between device and PDF points.
		assertTrue(rect.getLeft() - 1 <= x && x <= rect.getRight() + 1);
		assertTrue(rect.getBottom() - 1 <= y && y <= rect.getTop() + 1);
		// The saved rectangle keeps the icon's 20 pt width, within 1 pt.
		assertEquals(20, rect.getWidth(), 1);
	}

	/** The comments screen as RenderScreen's menu opens it, once its scan of the pages has ended and its list is laid out. */
	private static CommentsScreen comments(RenderScreen a) throws Exception {
		a.showComments();
		CommentsScreen screen = Robolectric.buildActivity(CommentsScreen.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// scanThread set to null marks the end of the scan; the wait lasts at most 100 rounds of
		// 50 ms.
		for (int i = 0; i < 100 && screen.scanThread != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.ListView list = screen.getListView();
		// Measured and laid out so that getFirstVisiblePosition reports real rows instead of the
		// state before any layout.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 700);
		return screen;
	}

	@Test
	public void theCommentsListReopensWhereBackLeftIt() throws Exception {
		// 12 pages of 3 notes: 36 comments, more than the screen shows
		File f = tmp.newFile("notes.pdf");
		Document doc = new Document();
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
		doc.open();
		for (int page = 1; page <= 12; page++) {
			if (page > 1) doc.newPage();
			doc.add(new Paragraph("Page " + page));
			for (int k = 0; k < 3; k++)
				writer.addAnnotation(com.itextpdf.text.pdf.PdfAnnotation.createText(writer, new com.itextpdf.text.Rectangle(100,
						700 - 100 * k, 120, 720 - 100 * k), "Note", "comment " + k + " on page " + page, false, "Comment"));
		}
		doc.close();

		RenderScreen a = open(f);
		inkPixels(a);
		CommentsScreen first = comments(a);
		assertEquals(36, first.getListAdapter().getCount());
		android.widget.ListView list = first.getListView();
		// The selection only takes effect when the list is next laid out, hence the measure and
		// layout that follow.
		list.setSelectionFromTop(20, 0);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 700);
		assertEquals(20, list.getFirstVisiblePosition());
		// Both the key down and the key up are sent, as a real back press gives; the assertion
		// below expects the screen to finish.
		first.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		first.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(first.isFinishing());
		// reopened, the list is scanned again and scrolled back to the row it was left at
		CommentsScreen again = comments(a);
		assertEquals(36, again.getListAdapter().getCount());
		assertEquals(20, again.getListView().getFirstVisiblePosition());
	}
}
