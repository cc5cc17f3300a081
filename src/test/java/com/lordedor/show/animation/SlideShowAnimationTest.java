/*
 * Opens a generated pptx in the viewer under Robolectric and checks that the first slide's click
 * animation is built into the engine and drawn. animatedPptx writes a two-slide deck with Apache
 * POI and copies the zip, inserting TIMING into slide1.xml with the text box's shape id. The test
 * opens the file through TFLauncherActivity, follows the activity it starts to ShowViewerActivity,
 * waits for loading and starts the show. It then draws 20 frames on a bitmap Canvas, advancing the
 * engine clock 0.1 s per frame; a navigateForward on frame 5 must keep slide 0, and the last frame
 * must hold non-black pixels.
 */
package com.lordedor.show.animation;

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

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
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
 * A pptx whose first slide has a fade transition and a click-triggered entrance
 * ("appear" + fade, PowerPoint's p:timing) opens in the viewer; its slide show builds the slide's
 * timing into the animation engine and draws the frames on a Canvas the way RenderThread does
 * (drawFrame, then the engine's clock); a tap during the build goes to the engine and does not
 * leave the slide. The test draws each frame on a bitmap canvas in RenderThread's place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land", shadows = ShadowNativeLibraryLoader.class)
public class SlideShowAnimationTest {

    /**
     * Prepends a fast fade transition to one click group that sets visibility and then runs a 500
     * ms fade on its target. animatedPptx swaps each SPID for the text box's shape id, so the
     * targets name a shape that exists.
     */
    static final String TIMING = "<p:transition spd=\"fast\"><p:fade/></p:transition>"
        + "<p:timing><p:tnLst><p:par><p:cTn id=\"1\" dur=\"indefinite\" restart=\"never\" nodeType=\"tmRoot\"><p:childTnLst>"
        + "<p:seq concurrent=\"1\" nextAc=\"seek\"><p:cTn id=\"2\" dur=\"indefinite\" nodeType=\"mainSeq\"><p:childTnLst>"
        + "<p:par><p:cTn id=\"3\" fill=\"hold\"><p:stCondLst><p:cond delay=\"indefinite\"/></p:stCondLst><p:childTnLst>"
        + "<p:par><p:cTn id=\"4\" fill=\"hold\"><p:stCondLst><p:cond delay=\"0\"/></p:stCondLst><p:childTnLst>"
        + "<p:par><p:cTn id=\"5\" presetID=\"10\" presetClass=\"entr\" presetSubtype=\"0\" fill=\"hold\" nodeType=\"clickEffect\">"
        + "<p:stCondLst><p:cond delay=\"0\"/></p:stCondLst><p:childTnLst>"
        + "<p:set><p:cBhvr><p:cTn id=\"6\" dur=\"1\" fill=\"hold\"><p:stCondLst><p:cond delay=\"0\"/></p:stCondLst></p:cTn>"
        + "<p:tgtEl><p:spTgt spid=\"SPID\"/></p:tgtEl><p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst></p:cBhvr>"
        + "<p:to><p:strVal val=\"visible\"/></p:to></p:set>"
        + "<p:animEffect transition=\"in\" filter=\"fade\"><p:cBhvr><p:cTn id=\"7\" dur=\"500\"/><p:tgtEl><p:spTgt spid=\"SPID\"/></p:tgtEl></p:cBhvr></p:animEffect>"
        + "</p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par>"
        + "</p:childTnLst></p:cTn><p:prevCondLst><p:cond evt=\"onPrev\" delay=\"0\"><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:prevCondLst>"
        + "<p:nextCondLst><p:cond evt=\"onNext\" delay=\"0\"><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:nextCondLst></p:seq>"
        + "</p:childTnLst></p:cTn></p:par></p:tnLst></p:timing>";

    @Before
    public void setUp() throws Exception {
        com.tf.base.FeatureFlags.setEnabled(true); // a device with room: an earlier test's viewer may have turned it off
        // The pptx files are written to external storage, which must therefore report itself
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 total blocks and 1 << 19 free and available blocks for both external
        // storage and the app's files directory, so free-space checks find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
        // AnimationFlags keeps its first answer for the JVM; another test may have asked without the module
        Field cached = AnimationFlags.class.getDeclaredField("androidExport");
        cached.setAccessible(true);
        // Setting the static back to null clears the cached answer, so AnimationFlags asks again
        // during this test.
        cached.set(null, null);
    }

    /** Two slides; the first holds a text box with a click entrance and a fade transition. */
    private static File animatedPptx() throws Exception {
        // POI writes a plain deck first; its XML is edited afterwards in a copy.
        File plain = new File(Environment.getExternalStorageDirectory(), "plain.pptx");
        int spid;
        try (XMLSlideShow show = new XMLSlideShow()) {
            XSLFSlide s1 = show.createSlide();
            XSLFTextBox box = s1.createTextBox();
            box.setAnchor(new Rectangle(100, 100, 300, 100));
            box.setText("Animated");
            // Kept so that the inserted spTgt elements point at this box.
            spid = box.getShapeId();
            show.createSlide().createTextBox().setText("Next");
            try (FileOutputStream out = new FileOutputStream(plain)) {
                show.write(out);
            }
        }
        File f = new File(Environment.getExternalStorageDirectory(), "animated.pptx");
        // Every entry is copied byte for byte, except slide1.xml.
        try (ZipFile in = new ZipFile(plain); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (Enumeration<? extends ZipEntry> en = in.entries(); en.hasMoreElements();) {
                ZipEntry e = en.nextElement();
                byte[] data = in.getInputStream(e).readAllBytes();
                if (e.getName().equals("ppt/slides/slide1.xml")) {
                    String xml = new String(data, "UTF-8");
                    // The transition and timing go right after p:clrMapOvr if the slide has one,
                    // otherwise right after p:cSld, which keeps them after those elements in the
                    // slide's element order.
                    String end = xml.contains("</p:clrMapOvr>") ? "</p:clrMapOvr>" : "</p:cSld>";
                    // indexOf plus the tag's length gives the position just past the end tag.
                    int at = xml.indexOf(end) + end.length();
                    data = (xml.substring(0, at) + TIMING.replace("SPID", String.valueOf(spid)) + xml.substring(at)).getBytes("UTF-8");
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
        return f;
    }

    private static DocPageInfo info(ShowViewerActivity a) {
        // Returns null until the presentation controller has a document holder, so the load loop
        // can poll before loading has begun.
        return a.getPresentationController().getDocumentHolder() == null ? null : a.getPresentationController().getDocumentHolder().pageInfo;
    }

    @Test
    public void theAnimatedSlideRunsItsFramesAndATapGoesToTheBuild() throws Exception {
        // The launcher only routes the view intent; the activity it starts is taken from the
        // application shadow and built directly.
        Robolectric.buildActivity(TFLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(animatedPptx()))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShowViewerActivity a = Robolectric.buildActivity(ShowViewerActivity.class, routed).setup().get();
        // Waits up to 150 x 100 ms = 15 s, idling the main looper each time so that work posted
        // there can run.
        for (int i = 0; i < 150 && !(info(a) != null && info(a).isLoaded()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not loaded", info(a).isLoaded());
        Slide first = info(a).getSlide(0);
        // An empty slide is loaded first, so that its timing can be checked.
        if (first.empty) first.load();
        assertNotNull("the slide's p:timing was not read", first.timing);

        SlideStateController ss = a.getPresentationController();
        a.startSlideShow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ss.slideIndex);

        SlideShowView view = a.getSlideShowView();
        view.updateLayout();
        SlideRenderer renderer = view.renderer;
        assertTrue("the slide's timing was not built into the animation engine", renderer.animating);

        // RenderThread's loop: clear, draw a frame, report the engine's state, advance its clock
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // The engine clock is in seconds, taken from the wall clock; 20 frames of 0.1 s each cover
        // 2 s, well past the 500 ms fade.
        double clock = System.currentTimeMillis() / 1000.0;
        boolean built = false, tapped = false;
        int afterTap = -1;
        for (int i = 0; i < 20; i++) {
            // Clearing, drawing and reporting the status happen under the renderer's monitor, as
            // one unit per frame.
            synchronized (renderer) {
                canvas.drawRGB(0, 0, 0);
                view.setAnimationStatus(renderer.drawFrame(canvas));
            }
            built |= view.isAnimating();
            // By frame 5 the view must report an active build; navigateForward is then handed to
            // the engine and must not change slides.
            if (i == 5) {
                assertTrue("no build state before the tap", view.isAnimating());
                view.navigateForward(); // a tap during the build is handed to the engine
                tapped = true;
            } else if (tapped && afterTap < 0) {
                // The slide index is sampled once, on the first frame after the tap, after the
                // looper has had a chance to run the tap's effects.
                afterTap = ss.slideIndex;
            }
            AnimationContext context = renderer.animation.context;
            // rootActor is 0 until actors exist; only after that does the clock advance.
            if (context.rootActor != 0L) {
                context.engine.Update(context.rootActor, clock + i * 0.1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(built);
        assertEquals("the tap left the animated slide", 0, afterTap);
        assertEquals(0, ss.slideIndex);
        int drawn = 0;
        // Samples every fourth pixel in x and y; any pixel of the last frame that is not black
        // counts as drawn.
        for (int y = 0; y < frame.getHeight(); y += 4)
            for (int x = 0; x < frame.getWidth(); x += 4)
                if (frame.getPixel(x, y) != Color.BLACK) drawn++;
        assertTrue("no slide drawn on the frame", drawn > 0);
    }
}
