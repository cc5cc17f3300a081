/*
 * Builds small .ppt files with POI's HSLF writer, opens each through TFLauncherActivity and the
 * ShowViewerActivity it starts, and checks the loaded model and the pixels SlideRenderer draws.
 * The helpers form one path: ppt or an inline writer makes the file on mounted external storage,
 * open waits for the load, and drawn paints a slide onto a white bitmap so any non-white pixel is
 * ink. Separate tests cover shapes and text, a background-filled shape, word wrap, and find. The
 * last test runs the cache service's thumbnails without any viewer.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.show.action.FindTextAction;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.service.TFCacheService;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.sl.usermodel.ShapeType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A .ppt that POI's HSLFSlideShow (poi-scratchpad) writes opens in
 * ShowViewerActivity the way TFLauncherActivity routes a VIEW intent, and its slides show their
 * shapes and text on the screen. java.awt.* here is POI's API on the test JVM, not the app's com.tf.awt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land") // in portrait the viewer opens in its flow (slide list) mode
public class ShowPptViewerTest {

	@Before
	public void mountStorage() {
		// Also gives both storage paths ample room, 2^19 free blocks each, so the viewer keeps the
		// flag on and reads the normal way.
		com.tf.base.FeatureFlags.setEnabled(true); // a device with room: an earlier test's viewer may have turned it off
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
	}

	/** Two slides: a text box each; the first also a blue-filled rectangle over its right half. */
	private static File ppt() throws Exception {
		// Anchors are in points. The pixel regions checked below divide by 720 and 540, which puts
		// the text box at 30..330 x 30..90 and the rectangle at 400..680 x 100..400 of the slide.
		File f = new File(Environment.getExternalStorageDirectory(), "deck.ppt");
		try (HSLFSlideShow show = new HSLFSlideShow()) {
			String[] texts = { "Binary slide one", "Binary slide two" };
			for (int i = 0; i < texts.length; i++) {
				HSLFSlide slide = show.createSlide();
				HSLFTextBox box = slide.createTextBox();
				box.setText(texts[i]);
				box.setAnchor(new java.awt.Rectangle(30, 30, 300, 60));
				if (i == 0) {
					HSLFAutoShape rect = new HSLFAutoShape(ShapeType.RECT);
					rect.setAnchor(new java.awt.Rectangle(400, 100, 280, 300));
					rect.setFillColor(java.awt.Color.BLUE);
					slide.addShape(rect);
				}
			}
			try (FileOutputStream out = new FileOutputStream(f)) {
				show.write(out);
			}
		}
		return f;
	}

	private static boolean loaded(ShowViewerActivity a) {
		// Unlike the low-storage test's version, this reads the holder without a null check, so it
		// expects the holder to exist once setup returns.
		DocPageInfo info = a.getPresentationController().getDocumentHolder().pageInfo;
		return info != null && info.isLoaded();
	}

	private static String textOf(Slide slide) {
		// Joins the text of every shape that has a text document, in shape order. Shapes without
		// one add nothing, and a slide with none gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < slide.getChildContainer().getShapeCount(); i++) {
			IShape shape = slide.getChildContainer().getShape(i);
			if (ShowTextUtils.getTextDocument(shape) != null) sb.append(ShowTextUtils.getTextDocument(shape).getText());
		}
		return sb.toString();
	}

	/** TFLauncherActivity's VIEW intent, then the viewer it starts, run until the document is loaded. */
	/** The slide drawn by the viewer's renderer on a white bitmap of the slide's size in pixels. */
	private static Bitmap drawn(ShowViewerActivity a, Slide slide) {
		com.tf.awt.Dimension size = slide.getPaperSize();
		Bitmap b = Bitmap.createBitmap(Math.round(ShowUtils.twipsToPixels(size.width)),
				Math.round(ShowUtils.twipsToPixels(size.height)), Bitmap.Config.ARGB_8888);
		// The white ground lets the pixel checks treat any other colour as drawn.
		b.eraseColor(Color.WHITE);
		assertTrue("drawSlide failed", new SlideRenderer(a).drawSlide(new Canvas(b), slide, false));
		return b;
	}

	private static ShowViewerActivity open(File f) throws Exception {
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		// Starting some activity is not enough: the launcher must route a .ppt to this viewer
		// class.
		assertEquals(ShowViewerActivity.class.getName(), routed.getComponent().getClassName());
		ShowViewerActivity a = Robolectric.buildActivity(ShowViewerActivity.class, routed).setup().get();
		// Polls up to 150 times, 100 ms apart, idling the main looper each time so the load's
		// posted callbacks run. A further 300 ms and one more idle let the deferred work finish.
		for (int i = 0; i < 150 && !loaded(a); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void aPptOpensFromTheLauncherAndShowsShapesAndText() throws Exception {
		ShowViewerActivity a = open(ppt());
		DocPageInfo info = a.getPresentationController().getDocumentHolder().pageInfo;
		assertTrue("not loaded", loaded(a));
		assertEquals(2, info.getSlideCount());
		assertEquals(0, a.getPresentationController().slideIndex);
		Slide first = info.getSlide(0);
		// A slide may still be empty, waiting to be read on demand. Loading it first keeps textOf
		// from seeing no shapes.
		if (first.empty) first.load();
		assertTrue("slide 1's text: " + textOf(first), textOf(first).contains("Binary slide one"));
		// the text's font (POI's Arial) keeps its name in the document's copy of the font list
		assertEquals("Arial", info.showDoc.fontCollection.getFontName(0));
		boolean rect = false;
		for (int i = 0; i < first.getChildContainer().getShapeCount(); i++) {
			// OR-ing keeps rect true once any shape on the slide has type 1.
			rect |= first.getChildContainer().getShape(i).getShapeType() == 1;
		}
		assertTrue("no rectangle on slide 1", rect);
		// the drawing's background record is the slide's background, not a slide-sized shape over the others
		assertEquals("slide 1's own shapes", 2, first.getChildContainer().getShapeCount());
		// every shape the slide inherits from its layout and master knows its slide (it is drawn at the slide's size)
		com.tf.drawing.ShapeCollection linked = SlideShapes.getLinkedShapes(first);
		// Walks the shapes linked from the layout and master; each must resolve to a slide through
		// ShapeUtils.getSlide.
		for (int i = 0; i < linked.getShapeCount(); i++) {
			assertNotNull("inherited shape " + linked.getShape(i).getShapeID() + " has no slide",
					com.tf.show.util.ShapeUtils.getSlide(linked.getShape(i)));
		}

		// on screen: the slide view shown, and the viewer's renderer paints the text (left) and the blue rectangle (right)
		View slideView = a.findViewById(R.id.show_ui_slide);
		assertEquals(View.VISIBLE, slideView.getVisibility());
		assertTrue(slideView.getWidth() > 0 && slideView.getHeight() > 0);
		Bitmap b = drawn(a, first);
		int w = b.getWidth(), h = b.getHeight();
		int blue = 0, dark = 0;
		// Samples every second row and column, a quarter of the pixels, so more than 1000 blue
		// samples means roughly 4000 blue pixels. Dark pixels count only in the left half and top
		// third, where the text box lies: x below 360 and y below 180 pt on a 720 x 540 slide.
		for (int y = 0; y < h; y += 2)
			for (int x = 0; x < w; x += 2) {
				int c = b.getPixel(x, y);
				if (Color.blue(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60) blue++;
				else if (x < w / 2 && y < h / 3 && Color.red(c) < 128 && Color.green(c) < 128 && Color.blue(c) < 128) dark++;
			}
		assertTrue("the rectangle is not drawn (" + blue + " blue)", blue > 1000);
		assertTrue("the text is not drawn (" + dark + " dark)", dark > 20);

		View decor = a.getWindow().getDecorView();
		// Math.max guards against a zero-size decor view, for which Bitmap.createBitmap throws.
		// The screenshot is written under target, and nothing asserts on it.
		Bitmap screen = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File out = new File("target/showview-ppt.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream png = new FileOutputStream(out)) { screen.compress(Bitmap.CompressFormat.PNG, 100, png); }
	}

	/** A shape filled with the slide's background, a shaded (centre) gradient, is drawn with that gradient. */
	@Test
	public void aShapeFilledWithTheSlidesShadedBackgroundIsDrawn() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "background.ppt");
		try (HSLFSlideShow show = new HSLFSlideShow()) {
			HSLFSlide slide = show.createSlide();
			// The slide keeps its own background instead of the master's, so the shaded fill set
			// below is what the oval's background fill must draw.
			slide.setFollowMasterBackground(false);
			slide.getBackground().getFill().setFillType(6); // fillShadeCenter
			slide.getBackground().getFill().setForegroundColor(java.awt.Color.YELLOW);
			slide.getBackground().getFill().setBackgroundColor(java.awt.Color.BLUE);
			HSLFAutoShape oval = new HSLFAutoShape(ShapeType.ELLIPSE);
			oval.setAnchor(new java.awt.Rectangle(100, 100, 300, 200));
			oval.getFill().setFillType(9); // fillBackground
			slide.addShape(oval);
			try (FileOutputStream out = new FileOutputStream(f)) {
				show.write(out);
			}
		}
		ShowViewerActivity a = open(f);
		Slide first = a.getPresentationController().getDocumentHolder().pageInfo.getSlide(0);
		if (first.empty) first.load();
		Bitmap b = drawn(a, first);
		int w = b.getWidth(), h = b.getHeight();
		int filled = 0;
		// The sampled area, 150..350 x 150..250 pt, lies wholly inside the oval centred at (250,
		// 200) with half-axes 150 and 100. Its corner (150, 150) gives (100/150)^2 + (50/100)^2 =
		// 0.69, which is below 1. Any non-white sample counts as filled.
		for (int y = h * 150 / 540; y < h * 250 / 540; y += 2)
			for (int x = w * 150 / 720; x < w * 350 / 720; x += 2)
				if (b.getPixel(x, y) != Color.WHITE) filled++;
		assertTrue("the oval is not filled (" + filled + ")", filled > 1000);
	}

	/** A wrapped .ppt line (the paragraph is one run) ends at its word: two like words draw two lines of one width. */
	@Test
	public void aWrappedPptLineEndsAtItsWord() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "wrap.ppt");
		try (HSLFSlideShow show = new HSLFSlideShow(); FileOutputStream out = new FileOutputStream(f)) {
			HSLFTextBox box = show.createSlide().createTextBox();
			// Two like ten-letter words in a 260 pt wide box at 28 pt; the test expects them on
			// two lines.
			box.setText("oooooooooo oooooooooo");
			box.setAnchor(new java.awt.Rectangle(30, 30, 260, 200));
			box.setWordWrap(true);
			box.getTextParagraphs().get(0).getTextRuns().get(0).setFontSize(28.0);
			show.write(out);
		}
		ShowViewerActivity a = open(f);
		Slide first = a.getPresentationController().getDocumentHolder().pageInfo.getSlide(0);
		if (first.empty) first.load();
		Bitmap b = drawn(a, first);
		// the right edge of the ink of each band of rows that holds ink: the lines
		java.util.List<Integer> rights = new java.util.ArrayList<>();
		int right = -1;
		// A band is a run of rows with ink. Its widest right edge is recorded at the first empty
		// row after it, so a band touching the bitmap's last row is never recorded.
		for (int y = 0; y < b.getHeight(); y++) {
			int rowRight = -1;
			for (int x = 0; x < b.getWidth(); x++)
				if (Color.red(b.getPixel(x, y)) < 128) rowRight = x;
			if (rowRight >= 0) right = Math.max(right, rowRight);
			else if (right >= 0) { rights.add(right); right = -1; }
		}
		assertEquals("lines: " + rights, 2, rights.size());
		// Like words must end at about the same x. A first line reaching past its word shows up as
		// a larger first edge, and only 3 pixels of difference are allowed.
		assertEquals("the first line draws more than its word: " + rights, rights.get(1), rights.get(0), 3);
	}

	/** Find: the text filter of .ppt files gives the slides' texts, and the slide holding the typed text becomes current. */
	@Test
	public void findInAPptMovesToTheSlideHoldingTheText() throws Exception {
		ShowViewerActivity a = open(ppt());
		// The find manager appears after the load. This waits up to 50 polls, 100 ms apart, for
		// it, idling the looper each time.
		for (int i = 0; i < 50 && a.getFindReplaceManager() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		FindTextAction find = (FindTextAction) a.getAction(R.id.show_action_find);
		find.action(new ActionData());
		// The keyword matches only the second slide's text box, "Binary slide two", so moving to
		// the next match must make slide index 1 current.
		find.onKeywordChange("slide two");
		find.onNext();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("no match", find.currentMatch);
		assertEquals(1, a.getPresentationController().slideIndex);
	}

	/**
	 * The slide-cache service, as the file list starts it for a .ppt in a process where no viewer ran
	 * (no OLE reader set yet): it stores the first slides' thumbnails, drawn with their text.
	 */
	@Test
	public void theCacheServiceStoresThumbnailsOfAPpt() throws Exception {
		File f = ppt();
		// Clearing the shared OLE file-system factory makes the service run as it would in a
		// process where no viewer set one.
		com.seltatec.ole.OleFileSystemFactory.setShared(null);
		// The TYPE and PATH extras describe the document to the service, and startCommand delivers
		// the intent as a started command.
		Intent request = new Intent("com.tf.intent.action.TF_CACHE_SERVICE").putExtra("TYPE", (byte) 2).putExtra("PATH", f.getPath());
		TFCacheService service = Robolectric.buildService(TFCacheService.class, request).create().startCommand(0, 1).get();
		// The thumbnail's location comes from the cache directory that a document session builds
		// for this file's URI, so the test and the service agree on the path.
		File thumbnail = new File(new AndroidDocumentSession(service, f.toURI().toASCIIString()).getCacheDirPath(), "thumbnail1.png");
		// Polls up to 100 times, 100 ms apart, until the file has bytes.
		for (int i = 0; i < 100 && thumbnail.length() == 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(200); // the file is written, then closed
		assertTrue("no thumbnail stored", thumbnail.length() > 0);
		byte[] png = java.nio.file.Files.readAllBytes(thumbnail.toPath());
		Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertNotNull(b);
		int dark = 0;
		// Dark pixels count only in the top third and left half of the thumbnail, where the first
		// slide's text box sits.
		for (int y = 0; y < b.getHeight() / 3; y++)
			for (int x = 0; x < b.getWidth() / 2; x++) {
				int c = b.getPixel(x, y);
				if (Color.red(c) < 128 && Color.green(c) < 128 && Color.blue(c) < 128) dark++;
			}
		assertTrue("the thumbnail shows no text (" + dark + " dark)", dark > 10);
	}
}
