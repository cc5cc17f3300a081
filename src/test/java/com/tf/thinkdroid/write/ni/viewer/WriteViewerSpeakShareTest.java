/*
 * Drives the word viewer through read aloud, share and print the way a user would, and checks what
 * each one produces. Every test first calls openDocx. It builds a 60-paragraph docx, lets the font
 * set-up reopen it, waits until the engine reports at least two pages, and lays the window out at
 * 480 by 800. Time moves only through idle, which sleeps on the real clock and advances the main
 * looper by the same 50 ms, so work on other threads and posted main-thread work both get to run.
 * The print test reads the spooler's shared job list through ShadowPrintManager, so it counts only
 * the jobs added after its own start.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.write.ni.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;

import shadows.hwp.ShadowPrintManager;

/**
 * The word viewer's read aloud, share and print, each started as a user starts it: read aloud from the context
 * menu of a long press on the page (android.speech.tts.TextToSpeech, which Robolectric shadows), share from the
 * action bar's send item (the original file in a SEND intent, or the pages as PNG images in a SEND_MULTIPLE), print
 * from the options menu (Android's print
 * framework: the spooler and PdfDocument's backend are the stand-ins in stubs/shadows/shadows/hwp; the pages come
 * from the engine's PDF export). The document opens as in WriteViewerTest: through the font set-up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteViewerSpeakShareTest {
	/**
	 * Gives each test a fresh folder for sample.docx, which is deleted afterwards, so tests never
	 * see each other's documents.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void storage() {
		// Runs before every test: external storage reports as mounted, and as having 1<<20 =
		// 1048576 blocks in total, free and available, so storage checks do not stop the viewer.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
	}

	/**
	 * Each round is 50 ms of wall time and then 50 ms of looper time, so idle(30) moves the looper
	 * about 1500 ms forward.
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
				// The break is set on paragraph 20, so the text breaks before it and the document
				// has at least two pages whatever the wrapping.
				if (i == 20) p.setPageBreak(true);
			}
			try (OutputStream o = new FileOutputStream(f)) { d.write(o); }
		}
		return f;
	}

	/** The viewer on the docx, opened as the first start does: through the font set-up, which reopens the file. */
	private WriteViewerActivity openDocx() throws Exception {
		File file = docx();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), WriteViewerActivity.class);
		// This first viewer does not show the file. The test expects it to start
		// InitializeFontActivity, and the asserts below fail if it starts anything else.
		WriteViewerActivity first = Robolectric.buildActivity(WriteViewerActivity.class, intent).setup().get();
		Intent fonts = shadowOf(first).getNextStartedActivity();
		assertEquals(InitializeFontActivity.class.getName(), fonts.getComponent().getClassName());
		InitializeFontActivity setUp = Robolectric.buildActivity(InitializeFontActivity.class, fonts).setup().get();
		Intent reopen = null;
		// Polls for up to 200 rounds, about 10 s, until the set-up starts the reopening intent.
		for (int i = 0; i < 200 && reopen == null; i++) {
			idle(1);
			reopen = shadowOf(setUp).getNextStartedActivity();
		}
		assertNotNull("the font set-up did not reopen the document", reopen);
		WriteViewerActivity a = Robolectric.buildActivity(WriteViewerActivity.class, reopen).setup().get();
		// The docId check comes first, so the page count is never asked for while there is no
		// document. The wait gives up after 100 rounds and leaves the assert below to fail.
		for (int i = 0; i < 100 && (a.getDocId() <= 0 || a.getWriteInterface().getTotalPageCount(a.getDocId()) <= 0); i++)
			idle(1);
		idle(5);
		assertTrue(a.getWriteInterface().getTotalPageCount(a.getDocId()) >= 2);
		View root = a.getWindow().getDecorView();
		// Measures and lays out the window at a fixed 480 by 800, so that the touch at (200, 200)
		// later lands inside the page view.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		idle(5);
		return a;
	}

	/** The options menu as the window builds it (the action bar manager's items and the viewer's own). */
	private static Menu optionsMenu(WriteViewerActivity a) throws InterruptedException {
		Menu menu = a.getActionbarMenu();
		// When the window has not built the menu yet, invalidating it and letting the looper run
		// twice makes it build one.
		if (menu == null) {
			a.invalidateOptionsMenu();
			idle(2);
			menu = a.getActionbarMenu();
		}
		assertNotNull("no options menu", menu);
		return menu;
	}

	/** A finger held on the text, then the context menu's read-aloud item: the TextToSpeech the viewer made. */
	private static TextToSpeech readAloudFromALongPress(WriteViewerActivity a) throws InterruptedException {
		View page = a.getWriteView();
		// a finger held on the text: the caret goes there and the context menu shows
		long t = SystemClock.uptimeMillis();
		// The down and up events share the down time t. The up event is stamped 1500 ms later, and
		// idle(30) advances the looper by the same amount, so the press lasts long enough to count
		// as a long press.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		idle(30);
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 200, 200, 0));
		idle(2);
		assertTrue("no context menu", TFContextMenu.isAnyShowing());
		TFContextMenu menu = a.getWriteUIManager().getContextMenuHandler().getContextMenu().getActiveMenu();
		// The item is looked up by its id in the popup's content view. A missing view fails the
		// assert rather than throwing on the click.
		View speak = menu.popupWindow.getContentView().findViewById(9999029);
		assertNotNull("no read-aloud item", speak);
		speak.performClick();
		idle(2);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertNotNull("no TextToSpeech made", tts);
		return tts;
	}

	@Test
	public void readsAloudFromTheContextMenuOfALongPress() throws Exception {
		WriteViewerActivity a = openDocx();
		TextToSpeech tts = readAloudFromALongPress(a);

		// the platform's engine reports ready, and the viewer speaks the story from the caret on
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle(2);
		// The shadow records every utterance, and joining them gives all the text that was queued.
		String spoken = String.join("", shadowOf(tts).getSpokenTextList());
		assertTrue("nothing spoken", spoken.length() > 100);
		assertTrue(spoken, spoken.contains("of the sample document, with some words"));
		assertTrue(spoken, spoken.contains("Paragraph 59 of the sample document"));
		// Everything before the caret goes unspoken, so the story length minus the spoken length
		// is the caret's offset. For example, with a story of 5000 characters and 4600 spoken,
		// caret is 400. A result of 0 would mean reading started at the very beginning.
		int caret = a.getWriteInterface().getStoryLength(a.getDocId()) - spoken.length();
		assertTrue("not from the caret: " + caret, caret > 0);
	}

	@Test
	public void theScreenMaySleepAgainOnceReadingAloudEnds() throws Exception {
		WriteViewerActivity a = openDocx();
		TextToSpeech tts = readAloudFromALongPress(a);
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		int keepScreenOn = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// The flag is already set once the engine reports ready, before the looper has run again.
		assertTrue((a.getWindow().getAttributes().flags & keepScreenOn) != 0);
		// the engine reports the text spoken
		idle(2);
		assertFalse(String.join("", shadowOf(tts).getSpokenTextList()).isEmpty());
		// The flag must be cleared once the spoken list is non-empty, and that is checked after
		// the same two idle rounds.
		assertEquals(0, a.getWindow().getAttributes().flags & keepScreenOn);
	}

	@Test
	public void sharesTheOriginalFileFromTheSendItem() throws Exception {
		WriteViewerActivity a = openDocx();
		Menu menu = optionsMenu(a);
		assertNotNull(menu.findItem(R.id.menu_send));
		assertTrue(menu.findItem(R.id.menu_send).isEnabled());
		// Returns true only when an item with that id exists and something handles it.
		assertTrue(menu.performIdentifierAction(R.id.menu_send, 0));
		idle(2);
		// the item asks for the share dialog (showDialog(DIALOG_INTEGRATED_SHARE)); a device makes it with
		// onCreateDialog(id, args), Robolectric's showDialog only asks the one-argument form: made here as a device does
		assertEquals(Integer.valueOf(WriteViewerActivity.DIALOG_INTEGRATED_SHARE), shadowOf(a).getLastShownDialogId());
		AlertDialog share = (AlertDialog) a.onCreateDialog(WriteViewerActivity.DIALOG_INTEGRATED_SHARE, null);
		share.show();
		idle(1);
		// Item 0 is the file itself and item 1 is the pages as images, which is the order the two
		// share tests rely on.
		assertEquals(2, share.getListView().getCount()); // the original file, images
		shadowOf(share).clickOnItem(0);
		idle(2);

		Intent send = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing sent", send);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(stream);
		// The stream must point at the same path as the viewer's own intent, which is the file,
		// not a copy of it.
		assertEquals(a.getIntent().getData().getPath(), stream.getPath());
		assertEquals("sample.docx", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void sharesThePagesAsImagesFromTheSendItem() throws Exception {
		WriteViewerActivity a = openDocx();
		int pages = a.getWriteInterface().getTotalPageCount(a.getDocId());
		assertTrue(optionsMenu(a).performIdentifierAction(R.id.menu_send, 0));
		idle(2);
		AlertDialog share = (AlertDialog) a.onCreateDialog(WriteViewerActivity.DIALOG_INTEGRATED_SHARE, null);
		share.show();
		shadowOf(share).clickOnItem(1); // images
		idle(1);
		// The images choice opens a second dialog, and it must be a different dialog that is still
		// on screen.
		AlertDialog how = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(how != share && how.isShowing());
		how.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the first choice: each page its own image

		Intent send = null;
		// Rendering the pages takes time, so this polls for up to 200 rounds, about 10 s, for the
		// SEND_MULTIPLE intent.
		for (int i = 0; i < 200 && send == null; i++) {
			idle(1);
			send = shadowOf(a).getNextStartedActivity();
		}
		assertNotNull("nothing sent", send);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		java.util.ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(pages, images.size());
		java.util.List<Integer> inks = new java.util.ArrayList<>();
		for (Uri image : images) {
			// the file provider's uri of a file in the viewer's provider folder
			File png = new File(com.tf.thinkdroid.common.util.FileUtils.getProviderFilesDir(a), image.getLastPathSegment());
			byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
			android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			assertNotNull(image.toString(), b);
			// Samples every second pixel in each direction and counts those whose low byte (blue)
			// is under 100. On a 612 by 792 image that is 306 × 396 = 121176 samples, and more
			// than 50 of them must be dark.
			int ink = 0;
			for (int y = 0; y < b.getHeight(); y += 2)
				for (int x = 0; x < b.getWidth(); x += 2)
					if ((b.getPixel(x, y) & 0xff) < 100) ink++;
			// 72 dpi: a Letter page (12240 x 15840 twips) is 612 x 792 pixels
			assertEquals(612, b.getWidth());
			assertEquals(792, b.getHeight());
			inks.add(ink);
		}
		assertTrue("no text on the first page's image", inks.get(0) > 50);
		// Distinct uris must equal the page count, so no two pages share one file name.
		assertEquals("a page's image written over by the next one", pages, new java.util.HashSet<Uri>(images).size());
	}

	@Test
	public void printsFromTheOptionsMenu() throws Exception {
		WriteViewerActivity a = openDocx();
		int pages = a.getWriteInterface().getTotalPageCount(a.getDocId());
		Menu menu = optionsMenu(a);
		assertNotNull("no print item", menu.findItem(9999068));
		assertTrue(menu.findItem(9999068).isEnabled());
		// The new job's index is the count taken before printing, and it is read back from exactly
		// that index below.
		int before = ShadowPrintManager.getJobs().size(); // the spooler's list may hold other tests' jobs
		assertTrue(menu.performIdentifierAction(9999068, 0));
		idle(2);

		assertEquals(before + 1, ShadowPrintManager.getJobs().size());
		ShadowPrintManager.Job job = ShadowPrintManager.getJobs().get(before);
		// The job name joins the fixed prefix and the file name.
		assertEquals("TFM - sample.docx", job.name);
		assertNull(job.failure);
		// The page count in the print info, the count of pages in the written PDF and the engine's
		// page count must all be equal.
		assertEquals(pages, job.info.getPageCount());
		assertTrue(job.written);
		com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(job.file.getPath());
		assertEquals(pages, reader.getNumberOfPages());
		// each printed page holds the engine's picture of that page, with its text on it
		com.itextpdf.text.pdf.parser.PdfReaderContentParser parser = new com.itextpdf.text.pdf.parser.PdfReaderContentParser(reader);
		for (int n = 1; n <= pages; n++) {
			final java.util.List<android.graphics.Bitmap> pictures = new java.util.ArrayList<>();
			// Only images are collected. Text callbacks are ignored, so the check depends on each
			// page being one picture rather than on PDF text.
			parser.processContent(n, new com.itextpdf.text.pdf.parser.RenderListener() {
				@Override public void beginTextBlock() {}
				@Override public void endTextBlock() {}
				@Override public void renderText(com.itextpdf.text.pdf.parser.TextRenderInfo info) {}
				@Override public void renderImage(com.itextpdf.text.pdf.parser.ImageRenderInfo info) {
					try {
						byte[] bytes = info.getImage().getImageAsBytes();
						pictures.add(android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
					} catch (Exception e) {
						// The listener's interface cannot throw checked exceptions, so a failed
						// image read is wrapped and fails the test.
						throw new RuntimeException(e);
					}
				}
			});
			// Exactly one picture per page: the engine's rendering of that page.
			assertEquals(1, pictures.size());
			android.graphics.Bitmap b = pictures.get(0);
			int ink = 0;
			for (int y = 0; y < b.getHeight(); y += 2)
				for (int x = 0; x < b.getWidth(); x += 2)
					if ((b.getPixel(x, y) & 0xff) < 100) ink++;
			// Uses the same sampling rule and threshold as the images test.
			assertTrue("no text on printed page " + n, ink > 50);
		}
		reader.close();
		// After printing, saveForPrint must return false.
		assertFalse(a.saveForPrint());
	}
}
