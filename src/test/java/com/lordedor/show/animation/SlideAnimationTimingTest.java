/*
 * Drives one slide's animation timing from start to end without a UI. A SAX handler reads the
 * p:timing XML into the document's element objects, SlideAnimationParser builds them into actors,
 * and the AnimationEngine is then stepped by hand with Update and OnClick. read picks each
 * element's class from the parent class's static @Information field whose value equals the XML
 * name, and converts attribute strings in the same way. slide makes a Slide with shapes 4 and 5,
 * input feeds their start values, and the engine is wired with SetVariableExternFactory,
 * MakeActors and Attach before the clock runs.
 */
package com.lordedor.show.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordedor.animation.AnimationEngine;
import com.lordedor.animation.AnimationSession;
import com.lordedor.animation.ShapeAnimationState;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTSlideTiming;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.Information;
import com.tf.show.doc.anim.StringElement;
import com.tf.show.doc.drawingmodel.ShowAutoShape;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A slide's p:timing, as PowerPoint writes it, read into the document's timing elements, built by
 * SlideAnimationParser into the animation engine and played on the engine's clock.
 */
public class SlideAnimationTimingTest {

    /** Click 1: shape 4 appears and flies in from the left with a wipe (0.5 s); click 2: shape 5 spins 90° (0.4 s) after 0.25 s. */
    static final String TIMING =
        "<p:timing xmlns:p='p'><p:tnLst><p:par><p:cTn id='1' dur='indefinite' restart='never' nodeType='tmRoot'><p:childTnLst>"
      + "<p:seq concurrent='1' nextAc='seek'><p:cTn id='2' dur='indefinite' nodeType='mainSeq'><p:childTnLst>"
      // click 1
      + "<p:par><p:cTn id='3' fill='hold'><p:stCondLst><p:cond delay='indefinite'/></p:stCondLst><p:childTnLst>"
      + "<p:par><p:cTn id='4' fill='hold'><p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst>"
      + "<p:par><p:cTn id='5' presetID='2' presetClass='entr' presetSubtype='8' fill='hold' nodeType='clickEffect'>"
      + "<p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst>"
      + "<p:set><p:cBhvr><p:cTn id='6' dur='1' fill='hold'><p:stCondLst><p:cond delay='0'/></p:stCondLst></p:cTn>"
      + "<p:tgtEl><p:spTgt spid='4'/></p:tgtEl><p:attrNameLst><p:attrName>style.visibility</p:attrName></p:attrNameLst></p:cBhvr>"
      + "<p:to><p:strVal val='visible'/></p:to></p:set>"
      + "<p:animEffect transition='in' filter='wipe(down)'><p:cBhvr><p:cTn id='7' dur='500'/>"
      + "<p:tgtEl><p:spTgt spid='4'/></p:tgtEl></p:cBhvr></p:animEffect>"
      + "<p:anim calcmode='lin' valueType='num'><p:cBhvr additive='base'><p:cTn id='8' dur='500' fill='hold'/>"
      + "<p:tgtEl><p:spTgt spid='4'/></p:tgtEl><p:attrNameLst><p:attrName>ppt_x</p:attrName></p:attrNameLst></p:cBhvr>"
      + "<p:tavLst><p:tav tm='0'><p:val><p:strVal val='0-#ppt_w/2'/></p:val></p:tav>"
      + "<p:tav tm='100000'><p:val><p:strVal val='#ppt_x'/></p:val></p:tav></p:tavLst></p:anim>"
      + "</p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par>"
      // click 2
      + "<p:par><p:cTn id='9' fill='hold'><p:stCondLst><p:cond delay='indefinite'/></p:stCondLst><p:childTnLst>"
      + "<p:par><p:cTn id='10' fill='hold'><p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst>"
      + "<p:par><p:cTn id='11' presetID='8' presetClass='emph' fill='hold' nodeType='clickEffect'>"
      + "<p:stCondLst><p:cond delay='250'/></p:stCondLst><p:childTnLst>"
      + "<p:animRot by='5400000'><p:cBhvr><p:cTn id='12' dur='400' fill='hold'/>"
      + "<p:tgtEl><p:spTgt spid='5'/></p:tgtEl><p:attrNameLst><p:attrName>r</p:attrName></p:attrNameLst></p:cBhvr></p:animRot>"
      + "</p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par></p:childTnLst></p:cTn></p:par>"
      + "</p:childTnLst></p:cTn><p:prevCondLst><p:cond evt='onPrev' delay='0'><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:prevCondLst>"
      + "<p:nextCondLst><p:cond evt='onNext' delay='0'><p:tgtEl><p:sldTgt/></p:tgtEl></p:cond></p:nextCondLst></p:seq>"
      + "</p:childTnLst></p:cTn></p:par></p:tnLst></p:timing>";

    /**
     * Each test sets this so that tearDown can release it; it stays null if a test fails before
     * creating it.
     */
    private AnimationSession session;

    @After
    public void tearDown() {
        // The shape state and the actor factory are released before the session itself.
        if (session != null) {
            session.shapeState.release();
            session.context.actorFactory.release();
            session.release();
        }
    }

    // ---- reading p:timing into the document's elements, by their @Information keys (as the pptx importer does)

    private static Field keyField(Class<?> c, String name) throws Exception {
        // Only the class's own declared fields are searched, and only static ones carrying
        // @Information. It returns null when no value matches, which read accepts for attributes
        // but not for child elements, whose type must come from a key.
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getAnnotation(Information.class) != null) {
                f.setAccessible(true);
                if (name.equals(f.get(null))) {
                    return f;
                }
            }
        }
        return null;
    }

    private static Object convert(String value, Class<?> type) throws Exception {
        if (type.isEnum()) {
            return type.getDeclaredMethod("fromValue", String.class).invoke(null, value);
        } else if (type == Long.class) {
            return Long.valueOf(value);
        } else if (type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == Boolean.class) {
            return "1".equals(value) || "true".equals(value);
        } else if (type == AnimTime.class) {
            return new AnimTime(value);
        } else if (type == AnimPercentage.class) {
            return AnimPercentage.valueOf(value);
        }
        return value;
    }

    static SlideTiming read(String xml) throws Exception {
        // The outermost element, p:timing, becomes this root, and every other element hangs below
        // it.
        CTSlideTiming root = new CTSlideTiming("timing");
        // Holds the elements still open; the top one is the parent of the next start tag.
        Deque<DocElement> stack = new ArrayDeque<>();
        SAXParserFactory f = SAXParserFactory.newInstance();
        // Namespace-aware parsing delivers local names without the p: prefix, and these are the
        // names the @Information keys hold.
        f.setNamespaceAware(true);
        f.newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
            @Override
            public void startElement(String uri, String local, String q, Attributes atts) {
                try {
                    DocElement e;
                    if (stack.isEmpty()) {
                        e = root;
                    } else {
                        // The parent's key field names the child's class, which is built through
                        // its String constructor with the local name and then appended to the
                        // parent.
                        Field key = keyField(stack.peek().getClass(), local);
                        Class<?> type = Class.forName(key.getAnnotation(Information.class).value());
                        e = (DocElement) type.getConstructor(String.class).newInstance(local);
                        stack.peek().appendChildNode(e);
                    }
                    for (int i = 0; i < atts.getLength(); i++) {
                        String name = atts.getLocalName(i);
                        Field key = keyField(e.getClass(), name);
                        // An attribute with no key field is stored as its raw string.
                        e.setAttributeValue(name, key == null ? atts.getValue(i)
                                : convert(atts.getValue(i), Class.forName(key.getAnnotation(Information.class).value())));
                    }
                    stack.push(e);
                } catch (Exception ex) {
                    // Any reflection or conversion failure stops the parse, carrying the element's
                    // local name as the message.
                    throw new IllegalStateException(local, ex);
                }
            }

            @Override
            public void endElement(String uri, String local, String q) {
                // Each end tag pops the element its start tag pushed, which makes the parent
                // current again.
                stack.pop();
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                // Only a StringElement keeps text, such as the attrName value style.visibility;
                // whitespace between other elements is dropped.
                if (!stack.isEmpty() && stack.peek() instanceof StringElement) {
                    stack.peek().setTextContent(new String(ch, start, length));
                }
            }
        });
        SlideTiming timing = new SlideTiming();
        // The parsed tree is handed over as the SlideTiming's element.
        timing.element = root;
        return timing;
    }

    // ---- the slide and its shapes' start values (as SlideShowView.prepareSlide hands them in)

    private Slide slide(String timingXml) throws Exception {
        Slide slide = new Slide(null);
        slide.setShowMasterShapes(false); // p:sld showMasterSp="0": no layout or master shapes to look through
        // Ids 4 and 5 are the spid values that TIMING targets;
        // aTargetMissingFromTheSlideFailsTheBuild depends on 9 not being among them.
        for (long id : new long[] { 4, 5 }) {
            ShowAutoShape shape = new ShowAutoShape();
            shape.setShapeID(id);
            ((ShapeRange) slide.getChildContainer()).add(shape);
        }
        slide.timing = read(timingXml);
        return slide;
    }

    private void input(long id, boolean visible, double x, double y, double w, double h) {
        ShapeAnimationState s = session.shapeState;
        AnimationEngine e = s.engine;
        // Start values go in between StartVariableInput and FinishVariableInput. Rotation 0 and
        // scale 1 are the neutral values that the spin and position checks measure from.
        e.StartVariableInput(s.handle, id);
        e.SetVisible(s.handle, visible);
        e.SetX(s.handle, x);
        e.SetY(s.handle, y);
        e.SetW(s.handle, w);
        e.SetH(s.handle, h);
        e.SetRotate(s.handle, 0);
        e.SetScaleX(s.handle, 1);
        e.SetScaleY(s.handle, 1);
        e.FinishVariableInput(s.handle);
    }

    private ShapeAnimationState shape(long id) {
        // Points the one shared ShapeAnimationState at the given id and returns that same object,
        // so a value read after a later shape(...) call belongs to the later shape.
        session.shapeState.selectShape(id);
        return session.shapeState;
    }

    private int state(AnimationEngine e) {
        // Reads the state of the whole slide's root actor, one of the engine's STATE_ constants.
        return e.GetRootActorState(session.context.rootActor);
    }

    @Test
    public void aPptxTimingPlaysClickByClick() throws Exception {
        Slide slide = slide(TIMING);
        session = new AnimationSession();
        assertTrue("the timing builds", new SlideAnimationParser(slide).buildAnimations(session.context.actorFactory));
        // shape 4 has an entrance: the show hides it before its click (SlideRenderer.renderSlide)
        input(4, false, 0.3, 0.5, 0.2, 0.1);
        input(5, true, 0.7, 0.5, 0.2, 0.2);
        AnimationEngine e = session.engine;
        // All three calls are keyed by this slide's id: the shape state serves as the variable
        // source, actors are made from the factory, and the shape state is attached to the
        // session.
        e.SetVariableExternFactory(session.handle, session.shapeState.handle, slide.slideId);
        e.MakeActors(session.handle, session.context.actorFactory.handle, slide.slideId);
        e.Attach(session.handle, session.shapeState.handle, slide.slideId);
        long root = session.context.rootActor;

        // Update takes an absolute clock in seconds. Before any click the root is waiting and
        // shape 4 stays hidden.
        e.Update(root, 100.0);
        assertEquals(AnimationEngine.STATE_WAITING, state(e));
        assertFalse(e.IsVisible(shape(4).handle, true));

        // The click's effects count their time from the next Update at 101.0, which the half-way
        // check at 101.25 bears out.
        e.OnClick(session.handle, 0L);
        e.Update(root, 101.0);
        ShapeAnimationState s = shape(4);
        assertTrue("set style.visibility at the click", e.IsVisible(s.handle, true));
        // With w = 0.2 from input, 0 - 0.2 / 2 = -0.1.
        assertEquals("tav 0: 0-#ppt_w/2", -0.1, s.getX(true), 1e-9);
        assertEquals(AnimationEngine.STATE_PLAYING, state(e));

        e.Update(root, 101.25);
        s = shape(4);
        // 0.25 s into 0.5 s is half way, linearly, from -0.1 to the input x of 0.3: -0.1 + 0.4 *
        // 0.5 = 0.1.
        assertEquals("half way through the 500 ms tav list", -0.1 + (0.3 + 0.1) * 0.5, s.getX(true), 1e-9);
        assertEquals("wipe(down)", AnimationBitmap.AnimFilter.wipe_down.ordinal(), e.GetEffectFilter(s.handle, true));
        assertEquals(0.5, e.GetEffectProgress(s.handle, true), 1e-9);
        assertEquals("AnimPresetClass.Entr", 1, e.GetPresetClass(s.handle, true));

        // 0.6 s after the click, the 0.5 s effects are over, and fill='hold' keeps x at its end
        // value of 0.3.
        e.Update(root, 101.6);
        s = shape(4);
        assertEquals(0.3, s.getX(true), 1e-9);
        assertEquals("click 2 not given yet", AnimationEngine.STATE_WAITING, state(e));
        assertEquals(0.0, e.GetRotate(shape(5).handle, true), 1e-9);

        // The second click is taken at 102.0; with the 250 ms cond delay the 400 ms spin runs from
        // 102.25 to 102.65.
        e.OnClick(session.handle, 0L);
        e.Update(root, 102.0);
        e.Update(root, 102.2);
        assertEquals("the spin waits its 250 ms delay", 0.0, e.GetRotate(shape(5).handle, true), 1e-9);
        e.Update(root, 102.45);
        // 102.45 is 0.2 s into 0.4 s, half of 5400000 / 60000 = 90 degrees, that is 45.
        assertEquals("by 5400000 (60000ths of a degree) over 400 ms", 45.0, e.GetRotate(shape(5).handle, true), 1e-6);
        assertEquals("AnimPresetClass.Emph", 3, e.GetPresetClass(shape(5).handle, true));
        // 102.7 is past 102.65, so the full 90 degrees is held.
        e.Update(root, 102.7);
        assertEquals(90.0, e.GetRotate(shape(5).handle, true), 1e-6);
        assertEquals("the slide stays until the next click", AnimationEngine.STATE_WAITING, state(e));
        // TIMING has no third click group, so this click brings the root to STATE_FINISHED, while
        // fill='hold' keeps shape 4 visible at its end position.
        e.OnClick(session.handle, 0L);
        e.Update(root, 103.0);
        assertEquals(AnimationEngine.STATE_FINISHED, state(e));
        assertEquals("shape 4 holds its end", 0.3, shape(4).getX(true), 1e-9);
        assertTrue(e.IsVisible(shape(4).handle, true));
    }

    @Test
    public void aTargetMissingFromTheSlideFailsTheBuild() throws Exception {
        // spid 9 names no shape on the slide, which holds only 4 and 5, so buildAnimations returns
        // false.
        Slide slide = slide(TIMING.replace("spid='5'", "spid='9'"));
        session = new AnimationSession();
        assertFalse(new SlideAnimationParser(slide).buildAnimations(session.context.actorFactory));
    }
}
