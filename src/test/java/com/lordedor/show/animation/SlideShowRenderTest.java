/*
 * Builds a three-slide deck of full-page red, blue and green rectangles and opens it through the
 * launcher and viewer. It starts the show and reads the centre pixel of the SurfaceView's bitmap
 * holder to see which slide the render thread drew. The holder's posts count shows whether the
 * thread stopped redrawing a static slide. A synthetic tap then moves on, and thread identity and
 * liveness show that slide 1's thread ended and slide 2's thread runs.
 */
package com.lordedor.show.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.show.ShowViewerActivity;
import com.tf.thinkdroid.show.doc.DocPageInfo;
import com.tf.thinkdroid.show.widget.SlideShowControls;

import java.io.File;
import java.io.FileOutputStream;

import shadows.view.ShadowBitmapSurfaceView.BitmapHolder;

import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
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
 * The slide show's render thread on a deck of three static slides: once the show's surface is created
 * the thread runs and draws the current slide to it, then waits; the show stays on slide 1 until a tap,
 * and the tap's slide gets a render thread of its own in place of slide 1's, which draws that slide.
 * The display's surface is the bitmap of the SurfaceView stand-in (stubs/shadows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class SlideShowRenderTest {

	@Before
	public void mountStorage() {
		com.tf.base.FeatureFlags.setEnabled(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both storage paths report 1<<20 blocks with half free, and external storage reads as
		// mounted, so the deck can be written and opened.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
	}

	/**
	 * The order maps slide index to colour: 0 red, 1 blue, 2 green. assertShows relies on it.
	 */
	private static final java.awt.Color[] FILLS = { java.awt.Color.RED, java.awt.Color.BLUE, java.awt.Color.GREEN };

	/** Three slides, each filled whole by a rectangle of its own colour (java.awt is POI's API here). */
	private static File pptx() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "render.pptx");
		try (XMLSlideShow show = new XMLSlideShow()) {
			java.awt.Dimension page = show.getPageSize();
			for (java.awt.Color fill : FILLS) {
				XSLFSlide slide = show.createSlide();
				XSLFAutoShape box = slide.createAutoShape();
				box.setShapeType(ShapeType.RECT);
				// The anchor covers the whole page, so the centre pixel always shows the slide's
				// own colour.
				box.setAnchor(new java.awt.Rectangle(0, 0, page.width, page.height));
				box.setFillColor(fill);
			}
			try (FileOutputStream out = new FileOutputStream(f)) {
				show.write(out);
			}
		}
		return f;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void settle(int ms) throws InterruptedException {
		// The wait is cut into 50 ms steps, rounding down: settle(400) gives 8 sleeps and idles,
		// and anything under 50 does nothing.
		for (int i = 0; i < ms / 50; i++) {
			Thread.sleep(50);
			idle();
		}
	}

	private static ShowViewerActivity open(File f) throws Exception {
		Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
		idle();
		// The launcher only starts the viewer; its intent is taken from the application and built
		// here by hand.
		Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher started no viewer", routed);
		ShowViewerActivity a = Robolectric.buildActivity(ShowViewerActivity.class, routed).setup().get();
		// Polls for up to about 15 s, 100 ms apart.
		for (int i = 0; i < 150 && !loaded(a); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue("not loaded", loaded(a));
		settle(400);
		return a;
	}

	private static boolean loaded(ShowViewerActivity a) {
		DocPageInfo info = a.getPresentationController().getDocumentHolder().pageInfo;
		return info != null && info.isLoaded();
	}

	private static void assertShows(String what, int argb, BitmapHolder holder) {
		int c = holder.surface().getPixel(holder.surface().getWidth() / 2, holder.surface().getHeight() / 2);
		// OR-ing in full alpha compares only the colour, so 0xffff0000 matches any red pixel
		// whatever its alpha.
		assertEquals(what + " (" + Integer.toHexString(c) + ")", argb, c | 0xff000000);
	}

	@Test
	public void theRenderThreadDrawsTheSlideOnTheSurfaceAndTheShowWaitsForATap() throws Exception {
		ShowViewerActivity a = open(pptx());
		a.startSlideShow();
		settle(200);
		SlideShowView show = a.getSlideShowView();
		assertTrue("the show has no size", show.getWidth() > 0 && show.getHeight() > 0);
		// The cast requires the view's holder to be the shadow's BitmapHolder, whose surface()
		// bitmap and posts count are read below.
		BitmapHolder holder = (BitmapHolder) show.getHolder();
		settle(1000);
		assertNotNull(show.thread);
		assertTrue("the render thread does not run", show.thread.isAlive());
		assertTrue("nothing was drawn on the surface", holder.posts > 0);
		assertShows("slide 1 is not on the surface", Color.RED, holder);
		assertEquals("the show left slide 1 without a tap", 0, a.getSlideShowAnimator().currentSlide);
		assertEquals(0, a.getPresentationController().slideIndex);
		// a static slide drawn, the thread waits for the next event instead of redrawing it
		int posts = holder.posts;
		settle(500);
		assertEquals("the thread keeps redrawing a static slide", posts, holder.posts);
		assertEquals(0, a.getSlideShowAnimator().currentSlide);

		// a tap moves to slide 2, whose render thread runs in place of slide 1's and draws slide 2
		RenderThread first = show.thread;
		SlideShowControls controls = a.getSlideShowControls();
		controls.setVisibility(android.view.View.GONE);
		long t = SystemClock.uptimeMillis();
		float x = show.getWidth() / 2f, y = show.getHeight() / 2f;
		// A down and an up at the centre, 50 ms apart and with no meta state, form a short tap.
		show.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		show.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// This advances the main looper's clock by 400 ms, so messages posted with delays up to
		// that run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		settle(1000);
		assertEquals("the tap did not move to slide 2", 1, a.getSlideShowAnimator().currentSlide);
		// A reference inequality shows that a new thread object now drives the show.
		assertTrue("slide 2 has no render thread of its own", show.thread != first);
		assertTrue("the render thread of slide 2 does not run", show.thread.isAlive());
		assertTrue("slide 1's render thread did not end", !first.isAlive());
		assertEquals("the show left slide 2 without a tap", 1, a.getSlideShowAnimator().currentSlide);
		assertShows("slide 2 is not on the surface", Color.BLUE, holder);
		// The show is exited and the looper idled so nothing is left running after the test.
		a.exitSlideShow();
		idle();
	}
}
