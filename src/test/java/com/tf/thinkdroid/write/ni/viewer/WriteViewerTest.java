/*
 * Drives the word viewer end to end under Robolectric with native graphics, building each input
 * file in a JUnit temporary folder: docx() with Apache POI, doc() byte by byte as a Word 97
 * compound file, and the encrypted docx and the text files inside their own tests. Each test first
 * passes its VIEW intent through throughFontSetUp, which runs the font set-up that the first start
 * hands over to and returns the intent the set-up reopens with. open() then builds the viewer and
 * waits until the engine reports a document id and pages. idle() is the only clock, and every wait
 * is a bounded poll of it. The pixel helpers draw a laid-out view into a bitmap and count sampled
 * pixels, which is how drawn text and the find highlight are told apart.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IAction;
import com.tf.thinkdroid.write.ni.ui.PasswordDialog;
import com.tf.thinkdroid.write.ni.ui.WriteViewerPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The word viewer as a VIEW intent starts it: the first start goes through the font set-up (InitializeFontActivity),
 * which opens the document again; then a docx shows its text on its pages, scrolls to the next page and finds a
 * word, drawn highlighted; the zoom menu zooms; a .doc shows its text on its pages; a txt asks for its encoding until one is kept
 * "always" (its preview shows the whole short text), and Back closes its dialog; an encrypted docx asks for its password; the preferences open from the menu.
 * The native engine is the Robolectric stand-in in stubs/shadows/shadows/write (robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteViewerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void storage() {
		// the device's free space, which the launcher and the font set-up check before they go on
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Total, free and available are all 1 << 20 (1,048,576) blocks, so any free-space check
		// sees a large store.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
	}

	/**
	 * Advances two clocks: the real sleep lets threads other than the main one run, and idleFor
	 * then runs whatever the main looper has due within the next 50 ms, so n calls wait about n ×
	 * 50 ms of each.
	 */
	private static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
	}

	/** A docx of 60 paragraphs with a page break before paragraph 20 and "findme" in paragraph 45. */
	private File docx() throws Exception {
		File f = tmp.newFile("sample.docx");
		try (XWPFDocument d = new XWPFDocument()) {
			for (int i = 0; i < 60; i++) {
				XWPFParagraph p = d.createParagraph();
				p.createRun().setText("Paragraph " + i + " of the sample document, with some words to wrap across the line"
						+ (i == 45 ? " findme here" : ""));
				// setPageBreak makes paragraph 20 start a new page, so the document has at least
				// two pages and "findme" in paragraph 45 lies past the break.
				if (i == 20) p.setPageBreak(true);
			}
			// Written while the XWPFDocument is still open; the outer try closes it only
			// afterwards.
			try (OutputStream o = new FileOutputStream(f)) { d.write(o); }
		}
		return f;
	}

	/**
	 * An explicit component, so the intent reaches WriteViewerActivity without resolution by type;
	 * the data is a file URI whose path throughFontSetUp compares later.
	 */
	private static Intent view(File f) {
		return new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)).setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), WriteViewerActivity.class);
	}

	/** The first start: no font table yet, so the viewer hands over to the font set-up, which reopens the file. */
	private Intent throughFontSetUp(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume; with no font table yet it
		// must already be finishing and have started the set-up.
		WriteViewerActivity first = Robolectric.buildActivity(WriteViewerActivity.class, intent).setup().get();
		assertTrue(first.isFinishing());
		Intent fonts = shadowOf(first).getNextStartedActivity();
		assertNotNull(fonts);
		assertEquals(InitializeFontActivity.class.getName(), fonts.getComponent().getClassName());
		InitializeFontActivity setUp = Robolectric.buildActivity(InitializeFontActivity.class, fonts).setup().get();
		Intent reopen = null;
		// Polls up to 200 times, about 10 s of sleeps, for the set-up to start the viewer again;
		// reopen stays null until it does.
		for (int i = 0; i < 200 && reopen == null; i++) {
			idle(1);
			reopen = shadowOf(setUp).getNextStartedActivity();
		}
		assertNotNull("the font set-up did not reopen the document", reopen);
		assertTrue(setUp.isFinishing());
		assertEquals(WriteViewerActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals(intent.getData().getPath(), reopen.getData().getPath());
		return reopen;
	}

	/**
	 * Waits at most 100 idles for a positive document id and at least one page, then five more so
	 * layout and drawing settle; it never fails by itself, so a document that does not load shows
	 * up in the caller's asserts.
	 */
	private static WriteViewerActivity open(Intent intent) throws Exception {
		WriteViewerActivity a = Robolectric.buildActivity(WriteViewerActivity.class, intent).setup().get();
		for (int i = 0; i < 100 && (a.getDocId() <= 0 || a.getWriteInterface().getTotalPageCount(a.getDocId()) <= 0); i++)
			idle(1);
		idle(5);
		return a;
	}

	/**
	 * Renders v at its current size into an ARGB_8888 bitmap; the view must be laid out first,
	 * since createBitmap throws on a zero width or height.
	 */
	private static int pixels(View v, java.util.function.IntPredicate which) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int n = 0;
		// Only every second row and column is tested, so the count is about a quarter of the
		// matching pixels, and thresholds such as > 100 apply to this sampled count.
		for (int y = 0; y < b.getHeight(); y += 2)
			for (int x = 0; x < b.getWidth(); x += 2)
				if (which.test(b.getPixel(x, y))) n++;
		return n;
	}

	private static int darkPixels(View v) {
		// c & 0xff is the blue channel of the ARGB int and c >>> 24 its alpha: opaque dark text
		// counts, white paper (blue 255) and fully transparent pixels do not.
		return pixels(v, c -> (c & 0xff) < 100 && (c >>> 24) != 0);
	}

	/** The find highlight's green over the white page. */
	private static int highlighted(View v) {
		// Green must exceed red by more than 15: white 0xFFFFFFFF and grey or black text have
		// equal channels and give 0, so only a green-tinted pixel counts.
		return pixels(v, c -> ((c >> 8) & 0xff) > ((c >> 16) & 0xff) + 15);
	}

	/** The options menu as the window builds it. */
	private static Menu menu(WriteViewerActivity a) throws InterruptedException {
		// Invalidating and then idling twice lets the window rebuild the menu before
		// getActionbarMenu returns it.
		a.invalidateOptionsMenu();
		idle(2);
		return a.getActionbarMenu();
	}

	/**
	 * Measures the decor view at exactly 480 × 800 and lays it out there, so the page view gets a
	 * nonzero size for drawing, and the coordinates that drag uses fall inside it.
	 */
	private static void layoutWindow(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** A finger drawn 600 pixels upwards, held still before it lifts (a scroll, no fling). */
	private static void drag(View page) {
		// Moves 10 px every 20 ms from y 700 to y 100, reached at t + 1200; the move at t + 2400
		// repeats that point, so the last 1200 ms carry no motion and the lift has no speed to
		// fling with.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 700, 0));
		for (int k = 1; k <= 60; k++)
			page.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, 240, 700 - k * 10, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_MOVE, 240, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_UP, 240, 100, 0));
	}

	@Test
	public void theLauncherHandsADocxToTheWordViewer() throws Exception {
		File file = docx();
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// setPackage limits resolution to this app, so resolveActivity answers with the app's own
		// handler for the docx MIME type.
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
				"application/vnd.openxmlformats-officedocument.wordprocessingml.document").setPackage(app.getPackageName());
		android.content.pm.ResolveInfo handler = app.getPackageManager().resolveActivity(intent, 0);
		assertNotNull(handler);
		assertEquals(com.tf.thinkdroid.common.app.TFLauncherActivity.class.getName(), handler.activityInfo.name);
		intent.setClassName(app, handler.activityInfo.name);
		Activity launcher = Robolectric.buildActivity(com.tf.thinkdroid.common.app.TFLauncherActivity.class, intent).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			idle(1);
			next = shadowOf(launcher).getNextStartedActivity();
		}
		assertNotNull(next);
		// The launcher may hand over to the font set-up first; if it does, the set-up runs until
		// it finishes, the launcher is started again, and its next start is read from the
		// application, since the second launcher instance is not kept.
		if (InitializeFontActivity.class.getName().equals(next.getComponent().getClassName())) {
			Activity setUp = Robolectric.buildActivity(InitializeFontActivity.class, next).setup().get();
			for (int i = 0; i < 200 && !setUp.isFinishing(); i++) idle(1);
			Robolectric.buildActivity(com.tf.thinkdroid.common.app.TFLauncherActivity.class, intent).setup();
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(WriteViewerActivity.class.getName(), next.getComponent().getClassName());
		// The viewer's own start still goes through throughFontSetUp, which asserts that it hands
		// over to the set-up in turn.
		WriteViewerActivity a = open(throughFontSetUp(next));
		assertTrue(a.getWriteInterface().getTotalPageCount(a.getDocId()) >= 2);
	}

	@Test
	public void aDocxShowsItsPagesScrollsAndFinds() throws Exception {
		File file = docx();
		WriteViewerActivity a = open(throughFontSetUp(view(file)));
		assertFalse(a.isFinishing());
		WriteInterface ni = a.getWriteInterface();
		int doc = a.getDocId();
		assertTrue(doc > 0);
		assertTrue(ni.getTotalPageCount(doc) >= 2);
		// A freshly opened document starts on page 0, the first page.
		assertEquals(0, ni.getCurrentPage(doc));
		assertTrue(ni.getText(doc, 0, 200).contains("Paragraph 0 of the sample document"));

		// the page view shows the text
		layoutWindow(a);
		idle(5);
		View page = a.getWriteView();
		assertTrue(page.getWidth() > 0 && page.getHeight() > 0);
		assertTrue("no text drawn", darkPixels(page) > 100);

		// drags upwards scroll on, to the next page
		for (int i = 0; i < 40 && ni.getCurrentPage(doc) == 0; i++) {
			drag(page);
			idle(1);
		}
		// Up to 40 drags are tried until the page changes, and exactly one step on is expected,
		// not a jump past page 1.
		assertEquals(1, ni.getCurrentPage(doc));

		// find, as the action bar's search field hands the query on
		SearchView.OnQueryTextListener query = (SearchView.OnQueryTextListener)
				a.getWriteActionManager().getFindContext().getFinderViewAction(9999054);
		// 9999054 gives the listener that the action bar's search field calls; a change followed
		// by a submit of the same text repeats what typing and then pressing search do.
		query.onQueryTextChange("findme");
		query.onQueryTextSubmit("findme");
		idle(10);
		// One match, as only paragraph 45 holds "findme"; it becomes the selection, and since
		// paragraph 45 comes after the break before paragraph 20, the view has moved to page 1 or
		// beyond.
		assertEquals(1, ni.getFindTotalCount(doc));
		assertEquals("findme", ni.getSelectedText(doc));
		assertTrue(a.getWriteActionManager().getFindContext().isEnabled());
		assertTrue(ni.getCurrentPage(doc) >= 1);
		assertTrue("the match is not highlighted", highlighted(page) > 0);

		// closing the find ends it: what the finder bar's close listener hands on
		a.getWriteActionManager().performAction(IAction.DESELECT_FINDER);
		idle(2);
		assertFalse(a.getWriteActionManager().getFindContext().isEnabled());
		// DESELECT_FINDER turns the find context off and clears the match count to 0, and no green
		// pixel stays on the page.
		assertEquals(0, ni.getFindTotalCount(doc));
		assertEquals(0, highlighted(page));
	}

	@Test
	public void aDocxGivenAsAContentUriOpens() throws Exception {
		final File file = docx();
		// Run only for its side effect: the font set-up happens here through a file URI, so the
		// content URI open below finds the font table in place and does not hand over; the reopen
		// intent is not used.
		throughFontSetUp(view(file));
		Uri uri = Uri.parse("content://com.example.files/docs/sample.docx");
		// Each open of uri gets a new stream over the same docx; the IOException is wrapped
		// because the supplier cannot throw a checked exception.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(file);
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		});
		// No file path stands behind this Uri, so the viewer has to read the document through the
		// content resolver.
		WriteViewerActivity a = open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri,
				"application/vnd.openxmlformats-officedocument.wordprocessingml.document").setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), WriteViewerActivity.class));
		assertFalse(a.isFinishing());
		assertTrue(a.getWriteInterface().getTotalPageCount(a.getDocId()) >= 2);
		assertTrue(a.getWriteInterface().getText(a.getDocId(), 0, 200).contains("Paragraph 0 of the sample document"));
	}

	/**
	 * getPageBoundsListInScreen fills the list with page bounds in screen pixels; the first page's
	 * right − left is its drawn width, which follows the zoom, and get(0) throws if no page is
	 * listed.
	 */
	private static int pageWidth(WriteViewerActivity a) {
		java.util.ArrayList<Bounds> pages = new java.util.ArrayList<Bounds>();
		a.getWriteInterface().getPageBoundsListInScreen(a.getDocId(), pages, false);
		return pages.get(0).right - pages.get(0).left;
	}

	@Test
	public void zoomsFromTheOptionsMenu() throws Exception {
		WriteViewerActivity a = open(throughFontSetUp(view(docx())));
		layoutWindow(a);
		idle(5);
		int[] widths = new int[3];
		float[] zooms = new float[3];
		int[] picks = { 4, 5, 0 }; // 100%, 200%, fit to the screen's width
		for (int k = 0; k < picks.length; k++) {
			// 9999028 must open a single-choice dialog of six zoom entries; each pass rebuilds the
			// menu, reopens the dialog and clicks one position.
			assertTrue(menu(a).performIdentifierAction(9999028, 0));
			idle(1);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(6, d.getListView().getCount());
			shadowOf(d).clickOnItem(picks[k]);
			idle(2);
			widths[k] = pageWidth(a);
			zooms[k] = a.getWriteInterface().getZoom(a);
		}
		assertEquals(1f, zooms[0], 1e-4f); // the engine takes a factor
		// At 200 % the page is twice as wide as at 100 %, give or take 2 px of rounding: 400 px at
		// 100 % must give 398 to 402.
		assertEquals(2 * widths[0], widths[1], 2);
		// The fit entry sets the engine's fitted zoom for the screen, which leaves the page
		// narrower than at 100 % and no wider than the page view.
		assertEquals(a.getWriteInterface().getFittedZoomAtScreen(a.getDocId()), zooms[2], 1e-4f);
		assertTrue(widths[2] < widths[0] && widths[2] <= a.getWriteView().getWidth());
	}

	/**
	 * Little-endian 16-bit write; the byte casts keep only the low 16 bits, so int16(b, 0, 0x0200)
	 * stores 0x00 and then 0x02.
	 */
	private static void int16(byte[] b, int at, int v) { b[at] = (byte) v; b[at + 1] = (byte) (v >> 8); }

	/**
	 * The low half goes at at and the high half (v >> 16) at at + 2, each little-endian.
	 */
	private static void int32(byte[] b, int at, int v) { int16(b, at, v); int16(b, at + 2, v >> 16); }

	/**
	 * A Word 97 .doc of 30 paragraphs with a page break before paragraph 15, written from the format: a FIB (nFib
	 * 193, table stream 1Table), the text in one 8-bit piece, an empty style sheet and font table, a zero DOP.
	 * POI writes no .doc from nothing.
	 */
	private File doc() throws Exception {
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < 30; i++)
			t.append(i == 15 ? "\f" : "").append("Word 97 paragraph ").append(i).append(i == 22 ? " findme" : "").append('\r');
		// The text is all ASCII, so windows-1252 gives one byte per character, and text.length
		// counts both bytes and characters, which the piece's character positions rely on.
		byte[] text = t.toString().getBytes("windows-1252");
		// The FIB area takes the first 1024 bytes, and the text follows from offset 1024.
		byte[] main = new byte[1024 + text.length];
		int16(main, 0, 0xA5EC); int16(main, 2, 0x00C1); int16(main, 6, 0x0409); int16(main, 10, 0x0200); int16(main, 12, 0x00BF);
		int16(main, 32, 14); int16(main, 62, 22); int32(main, 64, main.length); int32(main, 76, text.length);
		int16(main, 152, 93);
		System.arraycopy(text, 0, main, 1024, text.length);
		int dop = org.apache.poi.hwpf.model.types.DOPAbstractType.getSize();
		byte[] table = new byte[48 + dop];
		int16(table, 0, 18); int16(table, 4, 10); int16(table, 6, 1); int16(table, 8, 0x5B); int16(table, 10, 0x0F); // STSHI
		// The piece's fc is 2048 with bit 0x40000000 set, the form that marks 8-bit text at byte
		// 2048 / 2 = 1024 of WordDocument, where arraycopy put it; the piece spans characters 0 to
		// text.length.
		table[24] = 2; int32(table, 25, 16); int32(table, 33, text.length); int32(table, 39, (1024 * 2) | 0x40000000); // Clx
		// Each entry is {index, fc, lcb}: an offset and a length in the 1Table stream, stored as
		// two 32-bit values at 154 + index × 8 of the FIB, so the dop's pair lands at 154 + 31 × 8
		// = 402 and 406.
		int[][] fcLcb = {{1, 0, 20}, {15, 20, 4}, {33, 24, 21}, {31, 48, dop}}; // stshf, sttbfffn, clx, dop
		for (int[] f : fcLcb) { int32(main, 154 + f[0] * 8, f[1]); int32(main, 154 + f[0] * 8 + 4, f[2]); }
		File f = tmp.newFile("sample.doc");
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			// WordDocument and 1Table are the stream names that a Word 97 reader looks up in the
			// compound file.
			fs.createDocument(new java.io.ByteArrayInputStream(main), "WordDocument");
			fs.createDocument(new java.io.ByteArrayInputStream(table), "1Table");
			try (OutputStream o = new FileOutputStream(f)) { fs.writeFilesystem(o); }
		}
		return f;
	}

	@Test
	public void aDocShowsItsTextOnItsPages() throws Exception {
		WriteViewerActivity a = open(throughFontSetUp(view(doc())));
		assertFalse(a.isFinishing());
		WriteInterface ni = a.getWriteInterface();
		int doc = a.getDocId();
		assertTrue(doc > 0);
		// The "\f" before paragraph 15 breaks the page and the 30 short paragraphs fit on two
		// pages, so exactly two are expected.
		assertEquals(2, ni.getTotalPageCount(doc));
		assertTrue(ni.getText(doc, 0, 100).contains("Word 97 paragraph 0"));
		layoutWindow(a);
		idle(5);
		assertTrue("no text drawn", darkPixels(a.getWriteView()) > 100);
		SearchView.OnQueryTextListener query = (SearchView.OnQueryTextListener)
				a.getWriteActionManager().getFindContext().getFinderViewAction(9999054);
		query.onQueryTextChange("findme");
		query.onQueryTextSubmit("findme");
		idle(10);
		assertEquals(1, ni.getFindTotalCount(doc));
		// Paragraph 22 holds "findme" and comes after the break before paragraph 15, so the single
		// match is on page 1.
		assertEquals(1, ni.getCurrentPage(doc));
	}

	/**
	 * Depth-first search for the first EditText below v; null if the tree has none.
	 */
	private static EditText edit(View v) {
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = edit(((ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		return null;
	}

	@Test
	public void anEncryptedDocxAsksForItsPassword() throws Exception {
		File plain = docx();
		File enc = tmp.newFile("locked.docx");
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			// Agile encryption under the password "secret"; the encrypted package is written into
			// fs through the data stream.
			Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
			encryptor.confirmPassword("secret");
			try (OutputStream os = encryptor.getDataStream(fs); InputStream in = new FileInputStream(plain)) { in.transferTo(os); }
			// fs goes to the file only after the data stream's try block has closed it, since
			// closing that stream completes the encrypted content in fs.
			try (OutputStream o = new FileOutputStream(enc)) { fs.writeFilesystem(o); }
		}
		// Built directly rather than through open(), because open()'s wait for pages could only
		// run out while no password has been given.
		WriteViewerActivity a = Robolectric.buildActivity(WriteViewerActivity.class, throughFontSetUp(view(enc))).setup().get();
		Dialog d = null;
		// Up to 100 idles for a showing PasswordDialog; the loop goes on while the latest dialog
		// is of another kind or not yet showing.
		for (int i = 0; i < 100 && !(d instanceof PasswordDialog && d.isShowing()); i++) {
			idle(1);
			d = ShadowDialog.getLatestDialog();
		}
		assertTrue("no password dialog", d instanceof PasswordDialog && d.isShowing());
		// The password goes into the first EditText of the dialog's view tree, and the positive
		// button then confirms it.
		edit(d.getWindow().getDecorView()).setText("secret");
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The same document id is then polled until the engine has pages.
		for (int i = 0; i < 100 && a.getWriteInterface().getTotalPageCount(a.getDocId()) <= 0; i++) idle(1);
		assertTrue(a.getWriteInterface().getTotalPageCount(a.getDocId()) >= 2);
		assertTrue(a.getWriteInterface().getText(a.getDocId(), 0, 100).contains("Paragraph 0"));
	}

	/** The encoding dialog that a txt's open shows, once it is up; null if none shows. */
	private static AlertDialog encodingDialog() throws InterruptedException {
		// Polls up to 100 idles for the latest AlertDialog to be showing; a dialog that is shown
		// and dismissed again within the wait is not returned.
		AlertDialog d = null;
		for (int i = 0; i < 100 && (d == null || !d.isShowing()); i++) {
			idle(1);
			d = ShadowAlertDialog.getLatestAlertDialog();
		}
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void aTextFileAsksForItsEncodingUntilOneIsKept() throws Exception {
		File txt = tmp.newFile("notes.txt");
		// Non-ASCII letters written as UTF-8, so a wrong encoding would show in getText; the text
		// is short enough for the preview to hold all of it.
		String text = "Hello text file\nSecond line with ünïcödé findme\nThe team meets early on Friday.\n";
		try (Writer w = new OutputStreamWriter(new FileOutputStream(txt), "UTF-8")) {
			w.write(text);
		}
		Intent intent = throughFontSetUp(view(txt));
		WriteViewerActivity a = Robolectric.buildActivity(WriteViewerActivity.class, intent).setup().get();
		AlertDialog d = encodingDialog();
		assertNotNull("no encoding dialog", d);
		// The first Spinner in the dialog's tree lists the encodings offered.
		Spinner encodings = (Spinner) findSpinner(d.getWindow().getDecorView());
		assertNotNull(encodings);
		assertTrue("no encodings offered", encodings.getCount() > 1);
		// the preview under the list: the whole of a short text
		TextView preview = (TextView) ((ScrollView) ((ViewGroup) encodings.getParent()).getChildAt(1)).getChildAt(0);
		// Child 1 of the spinner's parent must be a ScrollView that wraps the preview TextView; a
		// change to the dialog's layout breaks these casts.
		assertEquals(text, preview.getText().toString());
		View ok = d.getButton(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(ok);
		// The positive button opens with the chosen encoding this once; nothing is kept, as the
		// next open shows.
		ok.performClick();
		for (int i = 0; i < 100 && (a.getDocId() <= 0 || a.getWriteInterface().getTotalPageCount(a.getDocId()) <= 0); i++) idle(1);
		// Three short lines fit on one page.
		assertEquals(1, a.getWriteInterface().getTotalPageCount(a.getDocId()));
		assertTrue(a.getWriteInterface().getText(a.getDocId(), 0, 60).contains("Hello text file"));
		a.finish();

		// "once" keeps nothing: the next open asks again; after "always" an open doesn't ask, until the encoding is reset
		Robolectric.buildActivity(WriteViewerActivity.class, intent).setup();
		// The neutral button is the "always" choice: the encoding is kept, so open() below gets
		// through with no dialog.
		encodingDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(5);
		a = open(intent);
		// The kept encoding reads the UTF-8 letters back unchanged.
		assertTrue(a.getWriteInterface().getText(a.getDocId(), 0, 60).contains("ünïcödé"));
		Menu menu = menu(a);
		assertTrue(menu.findItem(9999070).isVisible() && menu.findItem(9999070).isEnabled());
		// 9999070 must be shown and enabled once an encoding is kept; performing it resets that
		// encoding, which the next start checks by asking again.
		assertTrue(menu.performIdentifierAction(9999070, 0));
		a.finish();
		Robolectric.buildActivity(WriteViewerActivity.class, intent).setup();
		assertNotNull("no encoding dialog after the reset", encodingDialog());
	}

	@Test
	public void backClosesTheEncodingDialog() throws Exception {
		File txt = tmp.newFile("notes.txt");
		try (Writer w = new OutputStreamWriter(new FileOutputStream(txt), "UTF-8")) {
			w.write("Hello text file\n");
		}
		Robolectric.buildActivity(WriteViewerActivity.class, throughFontSetUp(view(txt))).setup();
		AlertDialog d = encodingDialog();
		assertNotNull("no encoding dialog", d);
		// Back is sent as a down and then an up, because Dialog acts on Back when the key comes up
		// after a tracked down.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("Back left the encoding dialog open", d.isShowing());
	}

	/**
	 * Depth-first search like edit(), for the first Spinner; null if there is none.
	 */
	private static View findSpinner(View v) {
		if (v instanceof Spinner) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View l = findSpinner(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	@Test
	public void thePreferencesOpenFromTheMenu() throws Exception {
		WriteViewerActivity a = open(throughFontSetUp(view(docx())));
		// 9999023 must be handled and must start WriteViewerPreferences; the started intent is
		// read from the viewer's shadow.
		assertTrue(menu(a).performIdentifierAction(9999023, 0));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WriteViewerPreferences.class.getName(), next.getComponent().getClassName());
		WriteViewerPreferences prefs = Robolectric.buildActivity(WriteViewerPreferences.class, next).setup().get();
		assertNotNull(prefs.getPreferenceScreen());
		// The preferences activity must load a screen holding at least one preference.
		assertTrue(prefs.getPreferenceScreen().getPreferenceCount() > 0);
	}
}
