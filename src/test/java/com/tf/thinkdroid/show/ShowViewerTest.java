/*
 * Writes pptx decks with POI onto the shadowed external storage, routes each through the
 * launcher's VIEW intent into ShowViewerActivity, waits for the document to load, then checks both
 * the loaded slide model and the pixels drawn, either by the viewer's SlideRenderer or by the
 * whole window. mountStorage runs before every test so that storage is mounted and reports room.
 * The pptx builders make the files, open does the routing and polling, and render, count, dark and
 * textAfterBullet turn bitmaps into numbers the assertions compare. The main looper is idled
 * explicitly, so posted work runs only where a test idles it.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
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
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.LineDecoration;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Before;
import org.openxmlformats.schemas.drawingml.x2006.main.STCompoundLine;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;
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
 * A pptx that POI's XMLSlideShow writes opens in ShowViewerActivity the way
 * TFLauncherActivity routes a VIEW intent, and shows its slides (shapes, text, a picture); a slide
 * show started from the first slide advances slide by slide.
 *
 * Landscape: in portrait the viewer opens in its flow mode (the slides listed in show_ui_flow) and
 * hides show_ui_slide. java.awt.Rectangle here is POI's API on the test JVM (XSLF anchors), not the
 * app's com.tf.awt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land") // in portrait the viewer opens in its flow (slide list) mode
public class ShowViewerTest {

	/**
	 * Slide i gets TITLES[i]; placeholderPptx uses only the first two.
	 */
	private static final String[] TITLES = { "First slide", "Second slide", "Third slide" };

	@Before
	public void mountStorage() {
		com.tf.base.FeatureFlags.setEnabled(true); // a device with room: an earlier test's viewer may have turned it off
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Half of the 1,048,576 blocks are free and available, so any free-space check on external
		// storage sees room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// room in the app's files folder too: with less room than the document TFActivity turns the feature
		// flag off and the viewer reads through its other (whole-file) reader
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
	}

	/** A 2x2 opaque red PNG (the picture on slide 2). */
	private static byte[] redPng() {
		// Every pixel of the 2x2 bitmap is opaque red, which is what count's redOnly test looks
		// for once the picture is scaled up.
		Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Three slides, each with a text box; the second also holds a red picture over its right half. */
	private static File pptx() throws Exception {
		// The same name on every call, so each test overwrites the previous deck.
		File f = new File(Environment.getExternalStorageDirectory(), "deck.pptx");
		try (XMLSlideShow show = new XMLSlideShow()) {
			// The picture is added to the package once and is placed only on the second slide
			// below.
			XSLFPictureData picture = show.addPicture(redPng(), PictureData.PictureType.PNG);
			for (int i = 0; i < TITLES.length; i++) {
				XSLFSlide slide = show.createSlide();
				XSLFTextBox box = slide.createTextBox();
				// Anchors are in points on POI's default 720 x 540 point slide, which the pixel
				// arithmetic in the tests assumes; this box starts at 50 points, inside the left
				// half.
				box.setAnchor(new Rectangle(50, 50, 400, 60));
				box.setText(TITLES[i]);
				if (i == 1) {
					XSLFPictureShape pic = slide.createPicture(picture);
					// x 360 to 720 over the full 540 height is exactly the right half, the region
					// aPictureFrameIsDrawn counts.
					pic.setAnchor(new Rectangle(360, 0, 360, 540));
				}
			}
			try (FileOutputStream out = new FileOutputStream(f)) {
				show.write(out);
			}
		}
		return f;
	}

	/** Two slides of the default master's title-and-content layout: a title and three body paragraphs each. */
	private static File placeholderPptx() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "placeholders.pptx");
		try (XMLSlideShow show = new XMLSlideShow()) {
			for (int i = 0; i < 2; i++) {
				// On this layout, placeholder 0 is the title and placeholder 1 the body.
				XSLFSlide slide = show.createSlide(show.getSlideMasters().get(0).getLayout(SlideLayout.TITLE_AND_CONTENT));
				slide.getPlaceholder(0).setText(TITLES[i]);
				slide.getPlaceholder(1).setText("Two\nTen\nTop"); // one first letter: in any font their ink starts as far after the pen
			}
			try (FileOutputStream out = new FileOutputStream(f)) {
				show.write(out);
			}
		}
		return f;
	}

	/** TFLauncherActivity's VIEW intent, then the viewer it starts, run until the document is loaded. */
	private static ShowViewerActivity open(File f) throws Exception {
		// setup drives the launcher through create, start and resume with the file's Uri.
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow application records started activities; this pops the one the launcher asked
		// for, which must be the viewer.
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		assertEquals(ShowViewerActivity.class.getName(), routed.getComponent().getClassName());

		// The viewer is built with the routed intent, so it sees exactly what the launcher passed
		// on.
		ShowViewerActivity a = Robolectric.buildActivity(ShowViewerActivity.class, routed).setup().get();
		// Polls for at most 150 x 100 ms = 15 s, idling the looper each round so loading callbacks
		// run. Running out does not fail here; callers assert on the loaded state afterwards.
		for (int i = 0; i < 150 && !loaded(a); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(300); // the deferred slide reads and the first recordings post back to the main looper
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static boolean loaded(ShowViewerActivity a) {
		// A missing document holder or page info counts as not loaded.
		DocPageInfo info = a.getPresentationController().getDocumentHolder() == null ? null
				: a.getPresentationController().getDocumentHolder().pageInfo;
		return info != null && info.isLoaded();
	}

	private static Slide loadedSlide(DocPageInfo info, int index) {
		Slide slide = info.getSlide(index);
		assertNotNull("slide " + index, slide);
		// A slide that is still empty is loaded on demand, so callers always get its shapes.
		if (slide.empty) slide.load();
		return slide;
	}

	/** Draws one slide with the viewer's own renderer onto a white bitmap of the slide's pixel size. */
	private static Bitmap render(ShowViewerActivity a, Slide slide) {
		com.tf.awt.Dimension size = slide.getPaperSize();
		// The paper size is in twips; converting and rounding gives the slide's pixel size, on
		// which the tests' point-to-pixel scaling by w/720 and h/540 rests.
		int w = Math.round(ShowUtils.twipsToPixels(size.width));
		int h = Math.round(ShowUtils.twipsToPixels(size.height));
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The white background lets count treat any non-white pixel as drawn.
		b.eraseColor(Color.WHITE);
		assertTrue("drawSlide failed", new SlideRenderer(a).drawSlide(new Canvas(b), slide, false));
		return b;
	}

	/**
	 * Samples every second row and column of [left, right), so a region of 100 x 100 pixels gives
	 * 50 x 50 = 2,500 samples. With redOnly it counts strong red (R > 200, G and B < 60),
	 * otherwise any pixel that is not exactly white.
	 */
	private static int count(Bitmap b, int left, int right, boolean redOnly) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y += 2)
			for (int x = left; x < right; x += 2) {
				int c = b.getPixel(x, y);
				if (redOnly ? (Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) : c != Color.WHITE) n++;
			}
		return n;
	}

	@Test
	public void aPptxOpensFromTheLauncherAndShowsItsSlides() throws Exception {
		ShowViewerActivity a = open(pptx());
		DocPageInfo info = a.getPresentationController().getDocumentHolder().pageInfo;
		assertTrue("not loaded", info.isLoaded());
		assertEquals(3, info.getSlideCount());
		assertEquals(0, a.getPresentationController().slideIndex);

		// shapes and text: every slide holds its text box, the second also its picture
		for (int i = 0; i < 3; i++) {
			Slide slide = loadedSlide(info, i);
			// The second slide needs at least its text box and its picture; the others need at
			// least their text box.
			assertTrue("slide " + i + " has no shapes", slide.getChildContainer().getShapeCount() >= (i == 1 ? 2 : 1));
		}

		// on screen: the slide view is shown and drawn, and the renderer paints text and the picture
		View slideView = a.findViewById(R.id.show_ui_slide);
		assertNotNull(slideView);
		assertEquals(View.VISIBLE, slideView.getVisibility());
		// The view has a size only because the landscape qualifier keeps it shown and laid out.
		assertTrue(slideView.getWidth() > 0 && slideView.getHeight() > 0);

		Bitmap first = render(a, loadedSlide(info, 0));
		assertTrue("no text drawn on slide 1", count(first, 0, first.getWidth() / 2, false) > 0);
		// Starting two columns past the middle keeps the centre column out; the first slide has no
		// red anywhere.
		assertEquals("slide 1 has no picture", 0, count(first, first.getWidth() / 2 + 2, first.getWidth(), true));
		// and the window itself: measured, laid out and drawn, something besides white is on it
		View decor = a.getWindow().getDecorView();
		// Math.max(1, ...) keeps createBitmap from being asked for a zero-size bitmap.
		Bitmap screen = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		assertTrue(count(screen, 0, screen.getWidth(), false) > 0);
		// The screenshot is written relative to the working directory, for a person to look at;
		// nothing reads it back.
		File out = new File("target/showview-pptx.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream png = new FileOutputStream(out)) { screen.compress(Bitmap.CompressFormat.PNG, 100, png); }
	}

	/** The second slide's picture frame (a p:pic) is drawn over the slide's right half. */
	@Test
	public void aPictureFrameIsDrawn() throws Exception {
		ShowViewerActivity a = open(pptx());
		DocPageInfo info = a.getPresentationController().getDocumentHolder().pageInfo;
		Bitmap second = render(a, loadedSlide(info, 1));
		int right = count(second, second.getWidth() / 2 + 2, second.getWidth(), true);
		// The number of samples count takes over the right half. For a 720 x 540 bitmap that is
		// (358 / 2) x 270 = 48,330, so more than 43,497 of them must be red.
		int all = ((second.getWidth() / 2 - 2) / 2) * (second.getHeight() / 2);
		assertTrue("the picture is not drawn over the right half (" + right + " of " + all + ")", right > all * 0.9);
	}

	@Test
	public void aSlideShowFromTheFirstSlideAdvancesSlideBySlide() throws Exception {
		ShowViewerActivity a = open(pptx());
		SlideStateController ss = a.getPresentationController();
		// Moving to the last slide first makes the later return to slide 0 a real change of slide.
		ss.setCurrentSlideWithEvents(2, false, false, true, false);
		shadowOf(Looper.getMainLooper()).idle();

		// what SlideshowDialogAction does for "from the first slide"
		ss.setCurrentSlideWithEvents(0, false, false, true, false);
		a.startSlideShow();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("not in slide show mode", 3, a.getSlideShowState().getEditMode());
		assertEquals(0, ss.slideIndex);
		View show = a.findViewById(R.id.show_ui_slide_show);
		assertNotNull(show);
		assertEquals(View.VISIBLE, show.getVisibility());

		// a tap goes forward one slide at a time (the gl stand-in's 3D transitions report failure;
		// the slides then change as the code does without them)
		for (int expected = 1; expected < 3; expected++) {
			a.getSlideShowView().navigateForward();
			// Each tap is given up to 20 x 50 ms = 1 s to land; the controller and the animator
			// must then agree on the slide.
			for (int i = 0; i < 20 && ss.slideIndex != expected; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(expected, ss.slideIndex);
			assertEquals(expected, a.getSlideShowAnimator().currentSlide);
		}
		// at the last slide a further tap does not move past it
		a.getSlideShowView().navigateForward();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ss.slideIndex);

		a.exitSlideShow();
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving the show must take the edit mode off the value that slideshow mode showed.
		assertTrue(a.getSlideShowState().getEditMode() != 3);
	}

	/**
	 * Placeholders: their paragraphs resolve through the master's text styles (the title centred, the
	 * body bulleted); the title is drawn centred in its box at the top, the three body paragraphs one
	 * under another, each with its bullet before its text.
	 */
	@Test
	public void placeholderTextTakesTheMastersStylesAndIsLaidOutInPlace() throws Exception {
		ShowViewerActivity a = open(placeholderPptx());
		Slide first = loadedSlide(a.getPresentationController().getDocumentHolder().pageInfo, 0);
		// The shapes are in the order the layout's placeholders were filled: title first, then
		// body.
		DefaultStyledDocument title = ShowTextUtils.getTextDocument(first.getChildContainer().getShape(0));
		DefaultStyledDocument body = ShowTextUtils.getTextDocument(first.getChildContainer().getShape(1));
		assertEquals("the title is not centred", 1, TextAttributes.getAlignment(title.getParagraphElement(0)));
		for (int i = 0; i < 3; i++) {
			// The root element's children are the body's paragraphs, one for each line of
			// "Two\nTen\nTop".
			AttributeSet2 para = body.getDefaultRootElement_2().getChild(i).getAttributes();
			assertTrue("body paragraph " + i + " has no bullet", TextAttributes.isBulletOn(para));
		}

		Bitmap b = render(a, first);
		int w = b.getWidth(), h = b.getHeight();
		// the title: ink in the slide's top quarter (inside its frame), centred across the slide
		int left = w, right = -1;
		// Skips an 8-pixel margin on each side and keeps the leftmost and rightmost dark pixel in
		// the top quarter.
		for (int y = 8; y < h / 4; y++)
			for (int x = 8; x < w - 8; x++)
				if (dark(b.getPixel(x, y))) { left = Math.min(left, x); right = Math.max(right, x); }
		assertTrue("no title at the top", right > left);
		// The ink's midpoint must lie within 2% of the width of the centre; at w = 960 that is
		// 19.2 pixels.
		assertEquals("the title is not centred", w / 2f, (left + right) / 2f, w * 0.02f);
		// the body: three bands of ink one under another; in each the bullet, a gap, then the text, all at one place
		int bands = 0, textStart = -1;
		// A band starts at the first row with dark ink in the left half and ends at the next row
		// without any; a band still open at h - 8 is not counted.
		for (int y = h / 4, top = -1; y < h - 8; y++) {
			boolean ink = false;
			for (int x = 8; x < w / 2 && !ink; x++) ink = dark(b.getPixel(x, y));
			if (ink && top < 0) top = y;
			if (!ink && top >= 0) {
				int start = textAfterBullet(b, top, y);
				assertTrue("paragraph " + (bands + 1) + " has no bullet before its text", start > 0);
				if (textStart < 0) textStart = start;
				// Every paragraph's text must start within 3 pixels of where the first one's does.
				assertEquals("paragraph " + (bands + 1) + "'s text is not where the first one's is", textStart, start, 3);
				bands++;
				top = -1;
			}
		}
		assertEquals("the body's lines are not one under another", 3, bands);
	}

	private static boolean dark(int c) {
		// All three channels under 128: white, the red picture and the blue line never count as
		// dark.
		return Color.red(c) < 128 && Color.green(c) < 128 && Color.blue(c) < 128;
	}

	/** Where the text of the band of rows [top, bottom) starts after a bullet and a gap of at least 12 blank columns, or -1. */
	private static int textAfterBullet(Bitmap b, int top, int bottom) {
		// blank stays -1 until the first ink column (the bullet), then counts blank columns and
		// resets on ink. For example, bullet ink at columns 40 to 47, blank columns 48 to 59
		// (twelve), ink at 60 returns 60; a gap of fewer than 12 columns does not count as the
		// gap.
		int blank = -1;
		for (int x = 8; x < b.getWidth() / 2; x++) {
			boolean ink = false;
			for (int y = top; y < bottom && !ink; y++) ink = dark(b.getPixel(x, y));
			if (ink && blank >= 12) return x;
			if (ink) blank = 0;
			else if (blank >= 0) blank++;
		}
		return -1;
	}

	/** Portrait: the viewer opens in its flow mode, which learns the slide size and draws the slides one under another. */
	@Test
	@Config(qualifiers = "port")
	public void inPortraitTheFlowDrawsTheSlides() throws Exception {
		ShowViewerActivity a = open(placeholderPptx());
		FlowSlideView flow = (FlowSlideView) a.findViewById(R.id.show_ui_flow);
		assertEquals(View.VISIBLE, flow.getVisibility());
		// slideStep only becomes positive once the flow knows the slide size.
		assertTrue("the flow does not know the slide size", flow.slideStep > 0);
		Bitmap b = ((shadows.view.ShadowBitmapSurfaceView.BitmapHolder) flow.getHolder()).surface(); // what its render thread drew
		assertNotNull("the flow has no surface", b);
		int white = 0, ink = 0;
		// Exact white and dark pixels are counted separately over every second pixel; anti-aliased
		// edges count as neither.
		for (int y = 0; y < b.getHeight(); y += 2)
			for (int x = 0; x < b.getWidth(); x += 2) {
				if (b.getPixel(x, y) == Color.WHITE) white++;
				else if (dark(b.getPixel(x, y))) ink++;
			}
		// Samples total about a quarter of the pixels, so at least a quarter of them must be
		// white; for 400 x 800 that is more than 20,000 of 80,000.
		assertTrue("no slide drawn (" + white + " white)", white > b.getWidth() * b.getHeight() / 16);
		assertTrue("no text on the slides (" + ink + " dark)", ink > 50);
	}

	/** A thick triple line with an arrowhead at each end is drawn all the way between its arrowheads. */
	@Test
	public void aCompoundLineWithArrowheadsIsDrawnBetweenThem() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "line.pptx");
		try (XMLSlideShow show = new XMLSlideShow()) {
			XSLFAutoShape line = show.createSlide().createAutoShape();
			line.setShapeType(ShapeType.LINE);
			// A horizontal line of zero height from x 100 to x 600 at y 100 points.
			line.setAnchor(new Rectangle(100, 100, 500, 0));
			line.setLineColor(java.awt.Color.BLUE);
			line.setLineWidth(18);
			((CTShape) line.getXmlObject()).getSpPr().getLn().setCmpd(STCompoundLine.TRI);
			line.setLineHeadDecoration(LineDecoration.DecorationShape.TRIANGLE);
			line.setLineTailDecoration(LineDecoration.DecorationShape.TRIANGLE);
			try (FileOutputStream out = new FileOutputStream(f)) {
				show.write(out);
			}
		}
		ShowViewerActivity a = open(f);
		Bitmap b = render(a, loadedSlide(a.getPresentationController().getDocumentHolder().pageInfo, 0));
		int w = b.getWidth(), h = b.getHeight();
		// just past the start arrowhead (100 pt + the arrow's length) the line is drawn
		int blue = 0;
		// A band of 85 to 115 points high around the 18-point line and 200 to 240 points across,
		// past the start at 100 plus the arrowhead, scaled to pixels by w/720 and h/540.
		for (int y = h * 85 / 540; y < h * 115 / 540; y++)
			for (int x = w * 200 / 720; x < w * 240 / 720; x++)
				if (Color.blue(b.getPixel(x, y)) > 200 && Color.red(b.getPixel(x, y)) < 60) blue++;
		assertTrue("no line after the start arrowhead (" + blue + " blue)", blue > 50);
	}

	@Test
	public void aBrokenFileShowsTheOpenError() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "broken.pptx");
		// The bytes begin with the zip local-header signature, so the file looks like a package
		// but holds no presentation.
		try (FileOutputStream out = new FileOutputStream(f)) { out.write("PK\3\4 this is no presentation".getBytes("US-ASCII")); }
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// No wait for loading here: the load is expected to fail and start the error screen
		// instead.
		ShowViewerActivity a = Robolectric.buildActivity(ShowViewerActivity.class, routed).setup().get();
		Intent error = null;
		// Polls for at most 10 s for the viewer to start another activity.
		for (int i = 0; i < 100 && error == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			error = shadowOf(a).getNextStartedActivity();
		}
		assertNotNull("no error screen", error); // the error screen, which the manifest resolves
		assertEquals("com.tf.intent.action.ERROR", error.getAction());
		assertEquals(a.getString(com.tf.thinkdroid.common.R.string.msg_invalid_format), error.getStringExtra("message"));
	}

	/** A slide-number field in a text box's second paragraph is drawn as the slide's number, not its stored text. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aSlideNumberFieldInASecondParagraphShowsTheNumber() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "field.pptx");
		try (XMLSlideShow show = new XMLSlideShow()) {
			XSLFTextBox box = show.createSlide().createTextBox();
			box.setAnchor(new Rectangle(50, 50, 400, 100));
			box.setText("First paragraph");
			org.openxmlformats.schemas.drawingml.x2006.main.CTTextField field = box.addNewTextParagraph().getXmlObject().addNewFld();
			// The field's stored text is "Ninety-nine"; only the slide's own number may be drawn
			// in its place.
			field.setId("{B6F15528-21DE-4FAA-801E-634DDDAF4B2B}");
			field.setType("slidenum");
			field.setT("Ninety-nine");
			// sz is in hundredths of a point, so 2400 matches the 24-point first run and both
			// lines draw at one size.
			field.addNewRPr().setSz(2400);
			box.getTextParagraphs().get(0).getTextRuns().get(0).setFontSize(24.0);
			try (FileOutputStream out = new FileOutputStream(f)) {
				show.write(out);
			}
		}
		ShowViewerActivity a = open(f);
		for (int i = 0; i < 40; i++) { // the slide's text is drawn after the slide's first recording
			Thread.sleep(50);
			// idleFor advances the looper's clock as well, so delayed posts run and not only
			// queued ones.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		View decor = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		// under the action bar, the text box's second line of ink (inside its frame, 50 to 450 of the slide's 720
		// points): one digit
		int x0 = b.getWidth() * 55 / 720, x1 = b.getWidth() * 445 / 720, bands = 0, left = -1, right = -1;
		boolean inBand = false;
		for (int y = b.getHeight() / 4; y < b.getHeight(); y++) {
			int l = -1, r = -1;
			for (int x = x0; x < x1; x++)
				if (dark(b.getPixel(x, y))) { if (l < 0) l = x; r = x; }
			boolean ink = l >= 0 && r - l < x1 - x0 - 10; // a frame's edge runs across the whole box
			// Each new band resets left and right; rows of the second band widen them, so after
			// the loop they hold the second line's extent.
			if (ink && !inBand) { bands++; left = l; right = r; }
			if (ink && bands == 2) { left = Math.min(left, l); right = Math.max(right, r); }
			inBand = ink;
		}
		assertEquals("the text box's lines", 2, bands);
		// One digit stays under 16 pixels wide, where the stored text would be far wider.
		assertTrue("the field is drawn " + (right - left + 1) + " pixels wide", right - left < 16);
	}
}
