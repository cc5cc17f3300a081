/*
 * Reproduces a low-storage open of a pptx under Robolectric and checks that the slides survive it.
 * Before each test the flag is on, and the app's files folder reports no free space while external
 * storage has plenty. Each test then installs a whole-file or partial ShowFormat by reflection,
 * writes a two-slide pptx with POI, and opens it through the launcher and the viewer it routes to.
 * It then checks the model and the rendered pixels. The @After puts back the saved format and the
 * flag, since both are static and outlive a test.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.filter.ShowFormat;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.After;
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
 * The low-storage path of the presentation viewer: when the app's files folder has less room
 * than the document, TFActivity turns com.tf.base.FeatureFlags off. ShowFormat picks its pptx reader once,
 * in its static block, from that flag: the whole-file PptxReader when it is off at the first open, the
 * PartialPptxReader when it was on. Since the flag is never turned on again, a process that opened a
 * document with room first reads every later pptx with the partial reader and the flag off.
 * <p>
 * Each test puts into ShowFormat.pptxFormat the format the static block makes in its case, opens a pptx the
 * way TFLauncherActivity routes a VIEW intent, and checks that the slides' shapes are in the model and drawn.
 * The second one failed before the mend in PptxHandler.loadDocument: the partial load released the package
 * at the end of the read when the flag was off, so every slide read later on demand came out empty
 * ("index" null in SlideHandler, then "Stream closed").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land") // in portrait the viewer opens in its flow (slide list) mode
public class ShowLowStorageTest {

	/**
	 * One text box per slide holds this title. assertSlidesShown relies on entry i of this array
	 * matching slide i.
	 */
	private static final String[] TITLES = { "First slide", "Second slide" };

	/**
	 * ShowFormat.pptxFormat as found before the test. It is put back afterwards so later tests see
	 * the format the static block chose.
	 */
	private ShowFormat savedFormat;

	@Before
	public void lowStorage() {
		com.tf.base.FeatureFlags.setEnabled(true); // as a fresh process starts; TFActivity turns it off below
		savedFormat = ShowFormat.pptxFormat;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs takes a block count, free blocks and available blocks. External storage
		// gets 2^20 blocks with half of them free, enough for the written pptx.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// no room in the app's files folder: less than the document
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 16, 0, 0);
	}

	@After
	public void restore() {
		ShowFormat.pptxFormat = savedFormat;
		com.tf.base.FeatureFlags.setEnabled(true);
	}

	/** The pptx format ShowFormat's static block makes with the flag off (whole) or on (partial). */
	private static ShowFormat format(boolean partial) throws Exception {
		// The three-string constructor is not public, hence setAccessible. Its arguments are class
		// names, with the reader first.
		Constructor<ShowFormat> c = ShowFormat.class.getDeclaredConstructor(String.class, String.class, String.class);
		c.setAccessible(true);
		return partial
				? c.newInstance("com.tf.show.filter.xml.PartialPptxReader", "com.tf.show.filter.xml.PartialPptxWriter",
						"com.tf.show.filter.xml.PptXWriter")
				: c.newInstance("com.tf.show.filter.xml.PptxReader", "com.tf.show.filter.xml.PptXWriter",
						"com.tf.show.filter.xml.PptXWriter");
	}

	private static File pptx() throws Exception {
		// The file goes to the external storage that the @Before mounted and gave room, and each
		// test overwrites it.
		File f = new File(Environment.getExternalStorageDirectory(), "low.pptx");
		try (XMLSlideShow show = new XMLSlideShow()) {
			for (String title : TITLES) {
				XSLFSlide slide = show.createSlide();
				XSLFTextBox box = slide.createTextBox();
				box.setAnchor(new java.awt.Rectangle(50, 50, 400, 60));
				box.setText(title);
			}
			try (FileOutputStream out = new FileOutputStream(f)) {
				show.write(out);
			}
		}
		return f;
	}

	private static ShowViewerActivity open(File f) throws Exception {
		// setup runs the launcher through resume. The launcher routes by starting another
		// activity, which Robolectric records instead of launching, so the next started intent is
		// fetched and built by hand.
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		ShowViewerActivity a = Robolectric.buildActivity(ShowViewerActivity.class, routed).setup().get();
		// Polls up to 150 times, 100 ms apart (15 s in all), idling the main looper between sleeps
		// so the background load's callbacks run. A document still unloaded after that fails in
		// assertSlidesShown.
		for (int i = 0; i < 150 && !loaded(a); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(300); // the deferred slide reads and the first recordings post back to the main looper
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static boolean loaded(ShowViewerActivity a) {
		// The holder may not exist yet while the viewer is still opening, so a null holder counts
		// as not loaded instead of throwing.
		DocPageInfo info = a.getPresentationController().getDocumentHolder() == null ? null
				: a.getPresentationController().getDocumentHolder().pageInfo;
		return info != null && info.isLoaded();
	}

	/** Every slide holds its text box with its title, and the viewer's renderer draws ink on it. */
	private static void assertSlidesShown(ShowViewerActivity a) {
		// The flag must be off here, which shows the viewer saw the full files folder. Otherwise
		// the test would pass without going through the low-storage read.
		assertFalse("TFActivity did not take the low-storage path", com.tf.base.FeatureFlags.getEnabled());
		DocPageInfo info = a.getPresentationController().getDocumentHolder().pageInfo;
		assertTrue("not loaded", info.isLoaded());
		assertEquals(TITLES.length, info.getSlideCount());
		assertEquals(0, a.getPresentationController().slideIndex);
		for (int i = 0; i < TITLES.length; i++) {
			Slide slide = info.getSlide(i);
			// A slide the reader left empty to be read on demand is loaded now. This is the step
			// that needs the package to be still open.
			if (slide.empty) slide.load();
			assertEquals("slide " + i + " shapes", 1, slide.getChildContainer().getShapeCount());
			DefaultStyledDocument text = ShowTextUtils.getTextDocument(slide.getChildContainer().getShape(0));
			assertNotNull("slide " + i + " text", text);
			assertEquals(TITLES[i], text.getText().trim());

			com.tf.awt.Dimension size = slide.getPaperSize();
			// The bitmap has the slide's paper size, converted from twips to pixels.
			Bitmap b = Bitmap.createBitmap(Math.round(ShowUtils.twipsToPixels(size.width)),
					Math.round(ShowUtils.twipsToPixels(size.height)), Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.WHITE);
			assertTrue("drawSlide failed", new SlideRenderer(a).drawSlide(new Canvas(b), slide, false));
			// the text box's box: 50..450 x 50..110 pt of the 720x540 pt slide
			int ink = 0;
			// The bounds scale the box's points to the bitmap: on a 720 x 540 pixel bitmap they
			// cover rows 50 to 109 and columns 50 to 449. Any non-white pixel counts, and more
			// than 50 of them means text was drawn.
			for (int y = b.getHeight() * 50 / 540; y < b.getHeight() * 110 / 540; y++)
				for (int x = b.getWidth() * 50 / 720; x < b.getWidth() * 450 / 720; x++)
					if (b.getPixel(x, y) != Color.WHITE) ink++;
			assertTrue("no text drawn on slide " + i, ink > 50);
		}
	}

	/** A fresh process on a full device: the flag is off at ShowFormat's first use, the whole-file reader reads. */
	@Test
	public void theWholeFileReaderShowsTheSlides() throws Exception {
		ShowFormat.pptxFormat = format(false);
		assertSlidesShown(open(pptx()));
	}

	/** The partial reader was picked while there was room; this document then goes the low-storage way. */
	@Test
	public void thePartialReaderWithTheFlagOffShowsTheSlides() throws Exception {
		// This is the format made when the flag was on at first use. TFActivity still turns
		// FeatureFlags off during this open, so the partial reader runs with the flag off.
		ShowFormat.pptxFormat = format(true);
		assertSlidesShown(open(pptx()));
	}
}
