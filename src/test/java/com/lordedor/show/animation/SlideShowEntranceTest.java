/*
 * Builds a two-slide deck with Apache POI, splices a click-triggered entrance into slide 1's XML,
 * and opens it through the launcher and viewer activities. It then stops the show's own render
 * thread and draws each frame itself on a bitmap, moving the animation engine's clock to chosen
 * times. ink() sorts the frame's pixels into pure blue, half-blended blue and green, so the
 * assertions can tell a hidden, fading or fully drawn shape apart. setUp must run first, to mount
 * storage and clear a cached flag. A second test checks a barn transition's clip on
 * TransitionRenderer directly, without any activity.
 */
package com.lordedor.show.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.lordedor.animation.AnimationContext;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.show.ShowViewerActivity;
import com.tf.thinkdroid.show.SlideStateController;
import com.tf.thinkdroid.show.animation.AnimationFlags;
import com.tf.thinkdroid.show.doc.DocPageInfo;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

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

import shadows.show.ShadowNativeLibraryLoader;

/**
 * A click entrance (appear + fade, as PowerPoint writes it) on a blue rectangle,
 * beside a green one that is not animated. In the slide show the blue shape is not drawn before its
 * click (however long the slide waits), fades in after it (half through the fade it is drawn half
 * transparent) and then stands fully drawn, while the slide stays. Frames are drawn on a bitmap
 * canvas as RenderThread draws them, with the engine's clock driven by the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land", shadows = ShadowNativeLibraryLoader.class)
public class SlideShowEntranceTest {

    /**
     * The outer cond delay="indefinite" makes the effect group wait for the next click. Inside it,
     * a 1 ms set of style.visibility to visible and a 1000 ms fade filter both target the same
     * shape, and fill="hold" keeps their end state once they finish. The sequence's onNext and
     * onPrev conditions tie slide clicks to stepping this main sequence.
     */
    static final String TIMING = "<p:timing><p:tnLst><p:par><p:cTn id=\"1\" dur=\"indefinite\" restart=\"never\" nodeType=\"tmRoot\"><p:childTnLst>"
        + "<p:seq concurrent=\"1\" nextAc=\"seek\"><p:cTn id=\"2\" dur=\"indefinite\" nodeType=\"mainSeq\"><p:childTnLst>"
        + "<p:par><p:cTn id=\"3\" fill=\"hold\"><p:stCondLst><p:cond delay=\"indefinite\"/></p:stCondLst><p:childTnLst>"
        + "<p:par><p:cTn id=\"4\" fill=\"hold\"><p:stCondLst><p:cond delay=\"0\"/></p:stCondLst><p:childTnLst>"
        + "<p:par><p:cTn id=\"5\" presetID=\"10\" presetClass=\"entr\" presetSubtype=\"0\" fill=\"hold\" nodeType=\"clickEffect\">"
        + "<p:stCondLst><p:cond delay=\"0\"/></p:stCondLst><p:childTnLst>"
        + "<p:set><p:cBhvr><p:cTn id=\"6\" dur=\"1\" fill=\"hold\"><p:stCondLst><p:cond delay=\"0\"/></p:stCondLst></p:cTn>"
        + "<p:tgtEl><p:spTgt spid=\"SPID\"/></p:tgtEl><p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst></p:cBhvr>"
        + "<p:to><p:strVal val=\"visible\"/></p:to></p:set>"
        + "<p:animEffect transition=\"in\" filter=\"fade\"><p:cBhvr><p:cTn id=\"7\" dur=\"1000\"/><p:tgtEl><p:spTgt spid=\"SPID\"/></p:tgtEl></p:cBhvr></p:animEffect>"
        + "</p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par>"
        + "</p:childTnLst></p:cTn><p:prevCondLst><p:cond evt=\"onPrev\" delay=\"0\"><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:prevCondLst>"
        + "<p:nextCondLst><p:cond evt=\"onNext\" delay=\"0\"><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:nextCondLst></p:seq>"
        + "</p:childTnLst></p:cTn></p:par></p:tnLst></p:timing>";

    @Before
    public void setUp() throws Exception {
        com.tf.base.FeatureFlags.setEnabled(true); // a device with room: an earlier test's viewer may have turned it off
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes total, free and available blocks, so both paths report 1<<20 blocks
        // with half of them free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // AnimationFlags keeps its first answer for the JVM; another test may have asked without the module
        Field cached = AnimationFlags.class.getDeclaredField("androidExport");
        cached.setAccessible(true);
        // Setting the static field to null drops any value an earlier test left, so this test does
        // not reuse it.
        cached.set(null, null);
    }

    /**
     * Every rectangle is 200 x 150 at y 150, and only x differs. The line colour matches the fill,
     * so the outline adds no third colour to the pixel counts.
     */
    private static XSLFAutoShape rect(XSLFSlide slide, int x, java.awt.Color fill) {
        XSLFAutoShape shape = slide.createAutoShape();
        shape.setShapeType(ShapeType.RECT);
        shape.setAnchor(new Rectangle(x, 150, 200, 150));
        shape.setFillColor(fill);
        shape.setLineColor(fill);
        return shape;
    }

    /** Two slides; on the first a green rectangle stands and a blue one enters on a click. */
    private static File animatedPptx() throws Exception {
        // The deck is first written plainly by POI and then copied entry by entry to
        // entrance.pptx, with only slide 1 changed.
        File plain = new File(Environment.getExternalStorageDirectory(), "plain.pptx");
        int spid;
        try (XMLSlideShow show = new XMLSlideShow()) {
            XSLFSlide s1 = show.createSlide();
            rect(s1, 60, java.awt.Color.GREEN);
            // The blue rectangle's shape id is kept so the timing's spTgt elements can name it.
            spid = rect(s1, 400, java.awt.Color.BLUE).getShapeId();
            // A second slide gives the show somewhere to go, so a click that left slide 1 would
            // show up in slideIndex.
            show.createSlide().createTextBox().setText("Next");
            try (FileOutputStream out = new FileOutputStream(plain)) {
                show.write(out);
            }
        }
        File f = new File(Environment.getExternalStorageDirectory(), "entrance.pptx");
        try (ZipFile in = new ZipFile(plain); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (Enumeration<? extends ZipEntry> en = in.entries(); en.hasMoreElements();) {
                ZipEntry e = en.nextElement();
                byte[] data = in.getInputStream(e).readAllBytes();
                if (e.getName().equals("ppt/slides/slide1.xml")) {
                    String xml = new String(data, "UTF-8");
                    // The timing is inserted after clrMapOvr when the slide has one and after cSld
                    // otherwise, keeping the element order the slide schema expects.
                    String end = xml.contains("</p:clrMapOvr>") ? "</p:clrMapOvr>" : "</p:cSld>";
                    int at = xml.indexOf(end) + end.length();
                    // Both spTgt spid attributes receive the blue rectangle's id through the
                    // replace, and the text is re-encoded as UTF-8.
                    data = (xml.substring(0, at) + TIMING.replace("SPID", String.valueOf(spid)) + xml.substring(at)).getBytes("UTF-8");
                }
                // The new entry carries only the name, so the stream works out size and checksum
                // for the data, which may have changed.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
        return f;
    }

    /**
     * This returns null until the controller has a document holder, so the load loop can poll
     * before any document exists.
     */
    private static DocPageInfo info(ShowViewerActivity a) {
        return a.getPresentationController().getDocumentHolder() == null ? null : a.getPresentationController().getDocumentHolder().pageInfo;
    }

    /**
     * These are shared by frameAt and ink and are set in the test before either is called.
     */
    SlideShowView view;
    SlideRenderer renderer;
    Bitmap frame;
    Canvas canvas;

    /** The engine's clock moves to the given time, then RenderThread's next frame is drawn. */
    private void frameAt(double seconds) {
        AnimationContext context = renderer.animation.context;
        // The engine is stepped only when a root actor exists; with 0 the frame is drawn in
        // whatever state the engine already holds.
        if (context.rootActor != 0L) {
            context.engine.Update(context.rootActor, seconds);
        }
        // Holding the renderer's monitor keeps the draw from overlapping any other code that locks
        // the renderer.
        synchronized (renderer) {
            // Clearing to black each time keeps the last frame's blue out of the next count.
            canvas.drawRGB(0, 0, 0);
            view.setAnimationStatus(renderer.drawFrame(canvas));
        }
        // Idling the main looper runs anything posted there during the draw before the caller
        // reads pixels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pixels of the frame by kind: [0] pure blue, [1] blended with the white slide (fading), [2] green. */
    private int[] ink() {
        // Only every second pixel in each direction is sampled, a quarter of the frame, so counts
        // are only compared with each other. Pure blue (0,0,255) goes to [0]. Blue half faded over
        // white, about (128,128,255), has b > 200, r between 60 and 200 and r close to g, so it
        // goes to [1]. Green (0,255,0) goes to [2], and white or black goes nowhere.
        int[] n = new int[3];
        for (int y = 0; y < frame.getHeight(); y += 2) {
            for (int x = 0; x < frame.getWidth(); x += 2) {
                int c = frame.getPixel(x, y);
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                if (b > 200 && r < 40 && g < 40) n[0]++;
                else if (b > 200 && r > 60 && r < 200 && Math.abs(r - g) < 30) n[1]++;
                if (g > 100 && r < 60 && b < 60) n[2]++;
            }
        }
        return n;
    }

    @Test
    public void anEntranceShapeIsHiddenUntilItsClickThenFadesIn() throws Exception {
        // The launcher only starts another activity for the VIEW intent. The started intent is
        // taken from the application and used to build ShowViewerActivity by hand.
        Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(animatedPptx()))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShowViewerActivity a = Robolectric.buildActivity(ShowViewerActivity.class, routed).setup().get();
        // The loop polls up to 150 times, 100 ms apart, which is about 15 s, idling the main
        // looper so loading work posted there can run.
        for (int i = 0; i < 150 && !(info(a) != null && info(a).isLoaded()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not loaded", info(a).isLoaded());
        Slide first = info(a).getSlide(0);
        // The first slide is loaded here if it is still empty, before the show starts from it.
        if (first.empty) first.load();

        SlideStateController ss = a.getPresentationController();
        a.startSlideShow();
        shadowOf(Looper.getMainLooper()).idle();
        view = a.getSlideShowView();
        // the show's own render thread, started once its surface is there, is stopped: the test draws the frames
        RenderThread own = view.thread;
        own.setRunning(false);
        view.resume();
        // join waits at most 2000 ms and does not check that the thread ended.
        own.join(2000);
        view.updateLayout();
        renderer = view.renderer;
        assertTrue("the slide's timing was not built into the animation engine", renderer.animating);
        // The bitmap takes the view's size, so the frame's coordinates match what the view would
        // show.
        frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);

        // The first frame is drawn before the engine's clock has run at all
        synchronized (renderer) {
            canvas.drawRGB(0, 0, 0);
            view.setAnimationStatus(renderer.drawFrame(canvas));
        }
        // Both the opaque and the blended counts must be zero, since a partly drawn shape would
        // also fail.
        assertEquals("the entrance shape is drawn before the engine has run", 0, ink()[0] + ink()[1]);
        double t0 = System.currentTimeMillis() / 1000.0; // the engine's clock is the wall clock's, which the thread has started
        // With i from 0 to 20, 21 frames 0.1 s apart cover the first 2.0 s with no click.
        for (int i = 0; i <= 20; i++) {
            frameAt(t0 + i * 0.1);
        }
        int[] before = ink();
        assertTrue("the slide's standing shape is not drawn", before[2] > 0);
        assertEquals("the entrance shape is drawn before its click", 0, before[0] + before[1]);
        assertTrue("the slide does not wait for the click", view.isAnimating());

        view.navigateForward(); // the click: handed to the engine, the slide stays
        frameAt(t0 + 2.5); // the click lands here: the fade starts
        frameAt(t0 + 2.6);
        // At 0.1 s into the 1 s fade no pixel may be pure blue yet, so the shape is not drawn
        // opaque at once.
        assertEquals("the entrance shape is drawn whole as its fade begins", 0, ink()[0]);
        frameAt(t0 + 3.0); // half through the 1 s fade
        // At t0 + 3.0 the fade is 0.5 s along, so blue over white comes out mid-tone: [1] must
        // count it and [0] must not.
        int[] half = ink();
        assertTrue("the entrance shape does not show half through its fade", half[1] > 0);
        assertEquals("the entrance shape is drawn whole half through its fade", 0, half[0]);
        // The fade ends at t0 + 3.5; the two later frames read the held end state.
        frameAt(t0 + 4.0);
        frameAt(t0 + 4.5);
        int[] after = ink();
        assertTrue("the entrance shape is not drawn after its fade", after[0] > 0);
        // At most a tenth of the opaque count may still be blended; for example, 2000 blue pixels
        // allow up to 199 blended ones.
        assertTrue("the entrance shape is drawn faded after its fade", after[1] < after[0] / 10); // only its anti-aliased rim
        // The opaque area must reach 90 % of the half-fade area, in integer arithmetic; for
        // example, half[1] = 1000 needs after[0] >= 900.
        assertTrue("the whole shape shows after the fade", after[0] >= half[1] * 9 / 10);
        // An identical green count shows the click did not touch the standing rectangle.
        assertEquals("the standing shape changed", before[2], after[2]);
        assertEquals("the click left the animated slide", 0, ss.slideIndex);
    }

    @Test
    public void aHorizontalBarnEntranceHalfThroughHidesHalfTheShapeAroundItsMiddle() {
        // The shape takes the lower 100 rows of a 300-row bitmap, so its middle is at row 250.
        Bitmap b = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        AnimationBitmap shape = new AnimationBitmap();
        shape.bounds = new RectF(0, 200, 100, 300); // 100 tall, low on the slide
        shape.getTransformMatrix(); // placed by a translation to its bounds
        shape.filter = AnimationBitmap.AnimFilter.barn_inHorizontal;
        shape.opacity = 0.5;
        // drawColor comes after applyTransition, so the blue fill is limited by what the
        // transition left on the canvas. Pixels it leaves out keep the new bitmap's transparent 0.
        new TransitionRenderer().applyTransition(c, shape, null);
        c.drawColor(Color.BLUE);
        // the closing gap is rows 225 to 275, a quarter of the height each side of the middle
        assertEquals("above the gap", Color.BLUE, b.getPixel(50, 220));
        assertEquals("in the gap", 0, b.getPixel(50, 250));
    }
}
