package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordedor.animation.AnimationHandle;
import com.lordedor.show.animation.SlideAnimationParser;
import com.seltatec.io.ByteArrayDocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.OleFileSystemFactory;
import com.tf.common.awt.AbstractToolkit;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.drawing.IShape;
import com.tf.fastole2.TFOleFsFactory;
import com.tf.show.doc.ElementStyle;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.StyleMap;
import com.tf.show.doc.anim.CTTLAnimateEffectBehavior;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingAnimationParser;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.common.util.AndroidToolkit;
import com.tf.thinkdroid.common.util.CharsetFontInfoUtils;
import com.tf.thinkdroid.show.animation.TransitionInfoProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hslf.record.SSSlideInfoAtom;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Slide transitions and timing (animations) of a pptx load into the model the slide show reads:
 * Slide.findTransition() (TransitionInfoProvider gives the transition id, speed and direction the
 * slide show plays) and Slide.timing (CTTimeNodeList, which SlideAnimationParser turns into the
 * animation engine's tree). POI writes no p:transition / p:timing, so the test writes them into the
 * slide parts of a deck POI made. One test gives a .ppt (POI HSLF, an SSSlideInfoAtom) the same check.
 * Catches: every slide's first shape got id 0 (DrawingIDMap.nextShapeId on a cluster
 * without a count), so the timing's targets were renumbered to 0; a p15 choice lost the fallback's
 * transition.
 */
@RunWith(RobolectricTestRunner.class)
public class PptxTimingTest {

    private static final String P = "http://schemas.openxmlformats.org/presentationml/2006/main";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        com.tf.base.FeatureFlags.setEnabled(true); // a device with room: an earlier test's viewer may have turned it off
        FontManager.setFontManager(new FontManager() {});
        FontInfoUtils.setFontInfoUtils(new CharsetFontInfoUtils());
        OleFileSystemFactory.setShared(new TFOleFsFactory());
        AbstractToolkit.instance = new AndroidToolkit();
        AbstractToolkit.setDpi(160);
    }

    /** Slide 1: wipe from the right, slow, and a click fade-in of its text box; slide 2: plain fade. */
    private static String timing(long spid) {
        return "<p:timing><p:tnLst><p:par><p:cTn id=\"1\" dur=\"indefinite\" restart=\"never\" nodeType=\"tmRoot\">"
            + "<p:childTnLst><p:seq concurrent=\"1\" nextAc=\"seek\"><p:cTn id=\"2\" dur=\"indefinite\" nodeType=\"mainSeq\">"
            + "<p:childTnLst><p:par><p:cTn id=\"3\" fill=\"hold\"><p:stCondLst><p:cond delay=\"indefinite\"/></p:stCondLst>"
            + "<p:childTnLst><p:par><p:cTn id=\"4\" fill=\"hold\"><p:stCondLst><p:cond delay=\"0\"/></p:stCondLst>"
            + "<p:childTnLst><p:par><p:cTn id=\"5\" presetID=\"10\" presetClass=\"entr\" presetSubtype=\"0\" fill=\"hold\" nodeType=\"clickEffect\">"
            + "<p:stCondLst><p:cond delay=\"0\"/></p:stCondLst><p:childTnLst>"
            + "<p:set><p:cBhvr><p:cTn id=\"6\" dur=\"1\" fill=\"hold\"><p:stCondLst><p:cond delay=\"0\"/></p:stCondLst></p:cTn>"
            + "<p:tgtEl><p:spTgt spid=\"" + spid + "\"/></p:tgtEl><p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst>"
            + "</p:cBhvr><p:to><p:strVal val=\"visible\"/></p:to></p:set>"
            + "<p:animEffect transition=\"in\" filter=\"fade\"><p:cBhvr><p:cTn id=\"7\" dur=\"500\"/>"
            + "<p:tgtEl><p:spTgt spid=\"" + spid + "\"/></p:tgtEl></p:cBhvr></p:animEffect>"
            + "</p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par>"
            + "</p:childTnLst></p:cTn>"
            + "<p:prevCondLst><p:cond evt=\"onPrev\" delay=\"0\"><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:prevCondLst>"
            + "<p:nextCondLst><p:cond evt=\"onNext\" delay=\"0\"><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:nextCondLst>"
            + "</p:seq></p:childTnLst></p:cTn></p:par></p:tnLst>"
            + "<p:bldLst><p:bldP spid=\"" + spid + "\" grpId=\"0\"/></p:bldLst></p:timing>";
    }

    private File writePptx(long[] spid) throws Exception {
        return writePptx(spid, "<p:transition spd=\"slow\"><p:wipe dir=\"r\"/></p:transition>");
    }

    private File writePptx(long[] spid, String transition1) throws Exception {
        File plain = tmp.newFile("plain.pptx");
        try (XMLSlideShow show = new XMLSlideShow()) {
            for (String text : new String[] {"Animated", "Faded"}) {
                XSLFSlide slide = show.createSlide();
                XSLFTextBox box = slide.createTextBox();
                box.setText(text);
                box.setAnchor(new java.awt.Rectangle(50, 50, 400, 80));
                if (spid[0] == 0) {
                    spid[0] = box.getShapeId();
                }
            }
            try (FileOutputStream out = new FileOutputStream(plain)) {
                show.write(out);
            }
        }
        // p:transition and p:timing follow p:clrMapOvr, at the end of p:sld
        String slide1 = transition1 + timing(spid[0]);
        String slide2 = "<p:transition><p:fade/></p:transition>";
        File file = tmp.newFile("deck.pptx");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(plain));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = readAll(in);
                String insert = e.getName().equals("ppt/slides/slide1.xml") ? slide1
                        : e.getName().equals("ppt/slides/slide2.xml") ? slide2 : null;
                if (insert != null) {
                    String xml = new String(data, StandardCharsets.UTF_8);
                    assertTrue(xml, xml.contains("</p:sld>") && xml.contains("xmlns:p=\"" + P + "\""));
                    xml = xml.replace("</p:sld>", insert + "</p:sld>");
                    if (insert == slide2) {
                        // the second slide is hidden from the slide show
                        xml = xml.replaceFirst("<p:sld ", "<p:sld show=\"0\" ");
                    }
                    data = xml.getBytes(StandardCharsets.UTF_8);
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    private ShowDoc load(File file) throws Exception {
        ByteArrayDocumentSession session = new ByteArrayDocumentSession(file.toURI().toString());
        RoBinary binary = RoBinary.fromFile(file);
        ShowDoc doc = new ShowDoc();
        ShowReaderFactory.createReader(binary, session).read(binary, doc);
        for (int i = 0; i < doc.getSlideCount(); i++) {
            doc.getSlideAt(i).load();
        }
        return doc;
    }

    private static DocElement find(DocElement node, String name) {
        if (node.getName().equals(name)) {
            return node;
        }
        for (DocElement child : node.getChildNodes()) {
            DocElement found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void transitionsReachTheSlideShow() throws Exception {
        ShowDoc doc = load(writePptx(new long[1]));
        assertEquals(2, doc.getSlideCount());

        SlideTransition wipe = doc.getSlideAt(0).findTransition();
        assertNotNull("slide 1 transition", wipe);
        assertEquals("wipe", wipe.element.getChildNode(0).getName());

        // the slide show asks by slide id (SlideTransitionAnimator.showSlide: slide.slideId)
        TransitionInfoProvider provider = new TransitionInfoProvider(doc, new StyleMap());
        ElementStyle first = provider.getElementStyle(doc.getSlideAt(0).getSlideId());
        assertEquals(1, first.length);          // wipe
        assertEquals(2.0f, first.scale, 0f);    // spd="slow"
        assertEquals(2, first.flags);           // dir="r"
        ElementStyle second = provider.getElementStyle(doc.getSlideAt(1).getSlideId());
        assertEquals(2, second.length);         // fade
        assertEquals(0.5f, second.scale, 0f);   // no speed: the preset's
        // show="0": the slide show steps over it (SlideTransitionAnimator, SlideShowView)
        assertTrue(doc.getSlideAt(0).isVisible());
        assertFalse(doc.getSlideAt(1).isVisible());
    }

    /**
     * PowerPoint 2010 writes its newer transitions as a p14 choice with a plain fallback: the choice
     * is read and the fallback is not.
     */
    @Test
    public void alternateContentTakesTheChoiceTransition() throws Exception {
        String mc = "<mc:AlternateContent xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\">"
            + "<mc:Choice xmlns:p14=\"http://schemas.microsoft.com/office/powerpoint/2010/main\" Requires=\"p14\">"
            + "<p:transition spd=\"fast\" p14:dur=\"500\"><p14:vortex dir=\"r\"/></p:transition></mc:Choice>"
            + "<mc:Fallback><p:transition spd=\"fast\"><p:fade/></p:transition></mc:Fallback></mc:AlternateContent>";
        ShowDoc doc = load(writePptx(new long[1], mc));
        SlideTransition transition = doc.getSlideAt(0).findTransition();
        assertNotNull("slide 1 transition", transition);
        assertEquals("vortex", transition.element.getChildNode(0).getName());
        ElementStyle style = new TransitionInfoProvider(doc, new StyleMap()).getElementStyle(doc.getSlideAt(0).getSlideId());
        assertEquals(47, style.length);         // vortex
        assertEquals(0.5f, style.scale, 0f);    // spd="fast"
        // the timing after the alternate content is still read
        assertNotNull(doc.getSlideAt(0).timing);
    }

    /**
     * A choice the reader does not take (p15, PowerPoint 2013's transitions) is skipped: its
     * fallback's transition is the slide's.
     */
    @Test
    public void skippedChoiceFallsBackToPlainTransition() throws Exception {
        String mc = "<mc:AlternateContent xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\">"
            + "<mc:Choice xmlns:p15=\"http://schemas.microsoft.com/office/powerpoint/2012/main\" Requires=\"p15\">"
            + "<p:transition spd=\"slow\"><p15:prstTrans prst=\"curtains\"/></p:transition></mc:Choice>"
            + "<mc:Fallback><p:transition spd=\"slow\"><p:fade/></p:transition></mc:Fallback></mc:AlternateContent>";
        ShowDoc doc = load(writePptx(new long[1], mc));
        SlideTransition transition = doc.getSlideAt(0).findTransition();
        assertNotNull("slide 1 transition", transition);
        assertEquals("fade", transition.element.getChildNode(0).getName());
        ElementStyle style = new TransitionInfoProvider(doc, new StyleMap()).getElementStyle(doc.getSlideAt(0).getSlideId());
        assertEquals(2, style.length);          // fade
        assertEquals(2.0f, style.scale, 0f);    // spd="slow"
    }

    /** The binary reader gives a .ppt slide's transition (its SSSlideInfoAtom) the same model. */
    @Test
    public void pptTransitionReachesTheSlideShow() throws Exception {
        File file = tmp.newFile("deck.ppt");
        try (HSLFSlideShow show = new HSLFSlideShow()) {
            HSLFSlide slide = show.createSlide();
            HSLFTextBox box = slide.createTextBox();
            box.setText("Binary");
            box.setAnchor(new java.awt.Rectangle(50, 50, 400, 80));
            SSSlideInfoAtom info = new SSSlideInfoAtom();
            info.setEffectType((short) 10);      // wipe
            info.setEffectDirection((short) 2);  // from the right
            info.setSpeed((short) 0);            // slow
            slide.getSlideRecord().addChildAfter(info, slide.getSlideRecord().getSlideAtom());
            show.createSlide();
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            }
        }
        ShowDoc doc = load(file);
        SlideTransition wipe = doc.getSlideAt(0).findTransition();
        assertNotNull("slide 1 transition", wipe);
        assertEquals("wipe", wipe.element.getChildNode(0).getName());
        ElementStyle style = new TransitionInfoProvider(doc, new StyleMap()).getElementStyle(doc.getSlideAt(0).getSlideId());
        assertEquals(1, style.length);
        assertEquals(2.0f, style.scale, 0f);
    }

    /** An effect node without a preset id has no subtype (AnimationInfoSubType.findSubType gives null). */
    @Test
    public void anEffectWithoutAPresetIdHasNoSubtype() {
        assertNull(com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType.findSubType(
                com.tf.show.editor.filter.slidetiming.type.AnimationEffectType.Entrance, -1, 4));
    }

    @Test
    public void timingReachesTheAnimationEngine() throws Exception {
        long[] spid = new long[1];
        ShowDoc doc = load(writePptx(spid));
        Slide slide = doc.getSlideAt(0);
        assertNotNull("slide 1 timing", slide.timing);
        CTTimeNodeList list = slide.timing.getTimeNodeList();
        assertNotNull("tnLst", list);
        DocElement root = list.getChildNode(0);
        assertEquals("par", root.getName());

        DocElement effect = find(root, "animEffect");
        assertTrue(effect instanceof CTTLAnimateEffectBehavior);
        DocElement target = find(effect, "spTgt");
        assertTrue(target instanceof CTTLShapeTargetElement);
        // the reader renumbers the slide's shapes and the timing's targets with them: the target is
        // the text box, under its new id
        long targetId = ((CTTLShapeTargetElement) target).getShapeID();
        IShape box = slide.findShapeById(targetId);
        assertNotNull("animated shape " + targetId, box);
        assertEquals("Animated", ShowTextUtils.getTextDocument(box).getText().trim());
        assertTrue(targetId != 0 && targetId != spid[0]);
        assertNotNull("build list", slide.timing.getBuildList());

        AnimationHandle handle = new AnimationHandle();
        try {
            assertTrue(new SlideAnimationParser(slide).buildAnimations(handle));
        } finally {
            handle.release();
        }
        // the second slide has a transition but no timing
        assertNull(doc.getSlideAt(1).timing);
        assertFalse(doc.getSlideAt(1).findTransition() == null);
    }

    /**
     * Copying a shape reads the slide's effects (CopyAction: SlideTimingAnimationParser); an inner
     * time node without dur (the attribute is optional) leaves the effect's other durations to set
     * its speed.
     */
    @Test
    public void anEffectWithAnInnerNodeWithoutDurationIsRead() throws Exception {
        ShowDoc doc = load(writePptx(new long[1]));
        Slide slide = doc.getSlideAt(0);
        // the fade's animEffect node, as a file without its dur="500"
        ((CTTLCommonTimeNodeData) find(find(slide.timing.getTimeNodeList(), "animEffect"), "cTn")).setDuration(null);
        java.util.List<AnimationInfo> infos = new SlideTimingAnimationParser(slide.timing, slide).animationInfos;
        assertEquals(1, infos.size());
        assertEquals("Animated", ShowTextUtils.getTextDocument(slide.findShapeById(infos.get(0).getShapeID())).getText().trim());
    }
}
