/*
 * Drives the slide animation engine end to end. Each test builds a timing tree node by node
 * through engine calls on one tree handle, hands in shape values, makes and attaches actors, then
 * calls Update with absolute times and checks states and shape values. The first Update is the
 * slide's zero. A click step armed by OnClick starts at the next Update, so effect times count
 * from there.
 */
package com.lordedor.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The slide animation timing: a timing tree described the way SlideAnimationParser describes a
 * pptx's p:timing, shape values handed in the way SlideShowView hands them in, then played by
 * wall-clock Update calls the way RenderThread plays them.
 */
public class AnimationTimingTest {

    static final long SHAPE = 100L;
    static final long OTHER = 200L;

    private AnimationSession session;
    private AnimationHandle tree;
    private AnimationEngine engine;
    /**
     * The node id that every tree-building call addresses: a Set call starts or configures the
     * node being built, and SetOK places it under the parent id it is given.
     */
    private long h;

    /**
     * Tree, engine and node id all come from a fresh session's context, so no test sees another's
     * tree.
     */
    @Before
    public void setUp() {
        session = new AnimationSession();
        tree = session.context.actorFactory;
        engine = tree.engine;
        h = tree.nodeId;
    }

    @After
    public void tearDown() {
        session.shapeState.release();
        tree.release();
        session.release();
    }

    /** tmRoot par > mainSeq seq, both indefinite, as every pptx timing starts. */
    private void roots() {
        // Node 1 (the parallel root) goes under 0 and node 2 (the sequence) under 1.
        // setDuration(0, true) makes both open-ended.
        engine.SetParallel(h, 1);
        tree.setDuration(0, true);
        engine.SetOK(h, 0);
        engine.SetSequence(h, 2);
        tree.setDuration(0, true);
        engine.SetOK(h, 1);
    }

    /** One click step holding one effect par of the given preset class (0 entrance). */
    private void clickStep(int stepId, int effectId, int presetClass) {
        // Builds three nested pars: stepId under the main sequence 2, stepId + 1 under it and
        // effectId under that. Only the outer start condition has the flag set, and the tests show
        // such a step waiting for OnClick. Effects go under effectId, so flyIn takes effectId + 1.
        engine.SetParallel(h, stepId);
        engine.SetFill(h, 2);
        engine.AddStartCond(h, 0, 0, true, 0, 0);
        engine.SetOK(h, 2);
        engine.SetParallel(h, stepId + 1);
        engine.AddStartCond(h, 0, 0, false, 0, 0);
        engine.SetOK(h, stepId);
        engine.SetParallel(h, effectId);
        engine.SetPresetClass(h, presetClass);
        engine.AddStartCond(h, 0, 0, false, 0, 0);
        engine.SetOK(h, stepId + 1);
    }

    private void shape(long id, boolean visible, double x, double y, double w, double hgt) {
        // The values for one shape id are handed in between StartVariableInput and
        // FinishVariableInput, with the scale always reset to 1.
        ShapeAnimationState s = session.shapeState;
        engine.StartVariableInput(s.handle, id);
        engine.SetVisible(s.handle, visible);
        engine.SetX(s.handle, x);
        engine.SetY(s.handle, y);
        engine.SetW(s.handle, w);
        engine.SetH(s.handle, hgt);
        engine.SetScaleX(s.handle, 1.0);
        engine.SetScaleY(s.handle, 1.0);
        engine.FinishVariableInput(s.handle);
    }

    private void play() {
        // The shape state becomes the variable source first, then actors are built from the tree,
        // then the shape state is attached; this sets the root actor the tests read.
        engine.SetVariableExternFactory(session.handle, session.shapeState.handle, 256);
        engine.MakeActors(session.handle, tree.handle, 256);
        engine.Attach(session.handle, session.shapeState.handle, 256);
    }

    private int state() {
        return engine.GetRootActorState(session.context.rootActor);
    }

    /**
     * Times are absolute seconds, not deltas.
     */
    private void at(double seconds) {
        engine.Update(session.context.rootActor, seconds);
    }

    /**
     * The getters read the selected shape, so the tests select again after every Update before
     * reading.
     */
    private ShapeAnimationState select(long id) {
        session.shapeState.selectShape(id);
        return session.shapeState;
    }

    /** Appear + wipe down + fly in from the left, the usual "fly in" entrance. */
    private void flyIn(int firstId, long target) {
        // Adds three children under firstId - 1. A 1 ms set makes the target visible, and a 500 ms
        // wipe-down effect plays. A 500 ms animation also moves ppt_x from 0 - w/2, just off the
        // left edge, at the start to the shape's own x at the end.
        engine.SetSet(h, firstId);
        tree.setDuration(1, false);
        engine.AddStartCond(h, 0, 0, false, 0, 0);
        engine.SetTargetElement(h, 2, (int) target);
        engine.AddAttrName(h, "style.visibility");
        engine.SetToString(h, "visible");
        engine.SetOK(h, firstId - 1);

        engine.SetAnimEffect(h, firstId + 1);
        tree.setDuration(500, false);
        engine.SetTargetElement(h, 2, (int) target);
        engine.SetEffectTranstion(h, 0);
        engine.SetEffectFilter(h, "wipe(down)");
        engine.SetOK(h, firstId - 1);

        engine.SetAnim(h, firstId + 2);
        tree.setDuration(500, false);
        engine.SetTargetElement(h, 2, (int) target);
        engine.AddAttrName(h, "ppt_x");
        engine.AddTavString(h, 0, false, null, "0-#ppt_w/2");
        engine.AddTavString(h, 100000, false, null, "#ppt_x");
        engine.SetOK(h, firstId - 1);
    }

    @Test
    public void anEntranceWaitsForTheClickThenPlaysOverItsDuration() {
        roots();
        clickStep(3, 5, 0);
        flyIn(6, SHAPE);
        shape(SHAPE, false, 0.5, 0.4, 0.2, 0.1);
        play();
        assertTrue(session.context.rootActor != 0L);

        at(10.0);
        assertEquals(AnimationEngine.STATE_WAITING, state());
        at(12.0);
        assertEquals("nothing moves before the click", AnimationEngine.STATE_WAITING, state());
        assertFalse(engine.IsVisible(select(SHAPE).handle, true));

        engine.OnClick(session.handle, 0L);
        at(13.0); // the click lands at 3 s on the slide's clock
        assertEquals(AnimationEngine.STATE_PLAYING, state());
        ShapeAnimationState s = select(SHAPE);
        assertTrue(engine.IsVisible(s.handle, true));
        // -0.1 is 0 - 0.2 / 2. getX(false) still gives the handed-in 0.5, while getX(true) gives
        // the animated value.
        assertEquals("starts off to the left", -0.1, s.getX(true), 1e-9);
        assertEquals(0.5, s.getX(false), 1e-9);
        assertEquals(0.4, s.getY(true), 1e-9);
        int wipe = AnimationEngine.FILTERS.indexOf("wipe_down");
        assertEquals(wipe, engine.GetEffectFilter(s.handle, true));
        assertEquals("nothing of it wiped in yet", 0.0, engine.GetEffectProgress(s.handle, true), 1e-9);
        // The transition set to 0 in flyIn reads back as 1; the exit's 1 reads back as 2 in a
        // later test.
        assertEquals("entrance", 1, engine.GetEffectTransition(s.handle, true));
        assertEquals("AnimPresetClass.Entr", 1, engine.GetPresetClass(s.handle, true));

        at(13.25);
        s = select(SHAPE);
        // At 0.25 s of 0.5 s the move is halfway: -0.1 + (0.5 - (-0.1)) * 0.5 = 0.2, and the wipe
        // progress is 0.5.
        assertEquals(-0.1 + 0.6 * 0.5, s.getX(true), 1e-9);
        assertEquals(0.5, engine.GetEffectProgress(s.handle, true), 1e-9);
        assertEquals(AnimationEngine.STATE_PLAYING, state());

        at(13.5);
        assertEquals("all played: the slide waits for the click that moves on", AnimationEngine.STATE_WAITING, state());
        s = select(SHAPE);
        assertEquals(0.5, s.getX(true), 1e-9);
        assertTrue(engine.IsVisible(s.handle, true));
        // Filter 0 means no effect, the same value filterOrdinal gives an unknown filter.
        assertEquals("the effect is over", 0, engine.GetEffectFilter(s.handle, true));
        assertFalse("a shape with an effect keeps its bitmap", engine.IsDrawable(session.shapeState.handle, SHAPE));

        at(20.0);
        assertEquals(AnimationEngine.STATE_WAITING, state());
        engine.OnClick(session.handle, 0L);
        at(20.1);
        assertEquals("the next click ends the slide's animation", AnimationEngine.STATE_FINISHED, state());
        assertEquals(0.5, select(SHAPE).getX(true), 1e-9);
    }

    @Test
    public void sequencedEffectsRunOneAfterAnotherWithTheirDelays() {
        roots();
        clickStep(3, 5, 2);
        // a spin of 90 degrees over 400 ms, then (after 100 ms more) a grow to 150 % over 200 ms
        engine.SetSequence(h, 6);
        engine.SetOK(h, 5);
        engine.SetAnimRot(h, 7);
        tree.setDuration(400, false);
        engine.SetTargetElement(h, 2, (int) SHAPE);
        // Rotation is given in 60000ths of a degree and scale in thousandths of a percent, so 90 *
        // 60000 is 90 degrees and 150000 is 150 %.
        engine.SetAnimRotationBy(h, 90 * 60000);
        engine.SetOK(h, 6);
        engine.SetAnimScale(h, 8);
        tree.setDuration(200, false);
        // In a sequence the 100 ms delay counts from the spin's end: the spin runs 1.0 to 1.4 and
        // the grow 1.5 to 1.7.
        engine.AddStartCond(h, 0, 100, false, 0, 0);
        engine.SetTargetElement(h, 2, (int) SHAPE);
        engine.SetAnimScaleBy(h, 150000, 150000);
        engine.SetOK(h, 6);
        shape(SHAPE, true, 0.5, 0.5, 0.2, 0.2);
        play();

        at(0.0);
        engine.OnClick(session.handle, 0L);
        // The click lands at 1.0, so the spin has not turned yet.
        at(1.0);
        ShapeAnimationState s = select(SHAPE);
        assertEquals(0.0, engine.GetRotate(s.handle, true), 1e-9);

        at(1.2);
        s = select(SHAPE);
        // 0.2 s of 0.4 s gives 45 of the 90 degrees.
        assertEquals(45.0, engine.GetRotate(s.handle, true), 1e-6);
        assertEquals("the grow has not started", 1.0, engine.GetScaleX(s.handle, true), 1e-9);

        at(1.45); // spin done at 1.4, grow waits until 1.5
        s = select(SHAPE);
        assertEquals(90.0, engine.GetRotate(s.handle, true), 1e-6);
        assertEquals(1.0, engine.GetScaleX(s.handle, true), 1e-9);

        at(1.6);
        s = select(SHAPE);
        // 0.1 s of 0.2 s is halfway from 1.0 to 1.5.
        assertEquals(1.25, engine.GetScaleX(s.handle, true), 1e-6);
        assertEquals(1.25, engine.GetScaleY(s.handle, true), 1e-6);
        assertEquals(AnimationEngine.STATE_PLAYING, state());

        at(1.71);
        s = select(SHAPE);
        assertEquals(1.5, engine.GetScaleX(s.handle, true), 1e-6);
        assertEquals(90.0, engine.GetRotate(s.handle, true), 1e-6);
        assertEquals(AnimationEngine.STATE_WAITING, state());
    }

    @Test
    public void aShapeWhoseFirstBuildIsAnEntranceIsHiddenUntilItPlays() {
        roots();
        clickStep(3, 5, 0);
        flyIn(6, SHAPE);
        clickStep(20, 22, 1); // an exit of the other shape: it stands until then
        engine.SetAnimEffect(h, 23);
        tree.setDuration(500, false);
        engine.SetTargetElement(h, 2, (int) OTHER);
        engine.SetEffectTranstion(h, 1);
        engine.SetEffectFilter(h, "fade");
        engine.SetOK(h, 22);
        shape(SHAPE, true, 0.3, 0.3, 0.2, 0.2); // SlideShowView hands in the model's visibility
        shape(OTHER, true, 0.7, 0.7, 0.2, 0.2);
        play();

        // SHAPE was handed in visible, yet its first effect is an entrance, so it is hidden from
        // the start. OTHER's first effect is an exit, so it shows.
        assertFalse("hidden before the engine has run", engine.IsVisible(select(SHAPE).handle, true));
        at(5.0);
        assertFalse("hidden before its click", engine.IsVisible(select(SHAPE).handle, true));
        assertTrue("an exit's shape shows before it", engine.IsVisible(select(OTHER).handle, true));
        assertFalse("the fade needs the bitmap", engine.IsDrawable(session.shapeState.handle, OTHER));
        engine.OnClick(session.handle, 0L);
        at(5.1); // the click lands at 100 ms
        // 250 ms into the 500 ms wipe gives progress 0.5.
        at(5.35);
        assertTrue(engine.IsVisible(select(SHAPE).handle, true));
        assertEquals("half of the wipe shown", 0.5, engine.GetEffectProgress(select(SHAPE).handle, true), 1e-9);
        engine.OnClick(session.handle, 0L);
        at(6.0);
        // The second click lands at 6.0, so 125 ms of the 500 ms fade gives 0.25.
        at(6.125);
        assertEquals("a quarter of the fade out played", 0.25, engine.GetEffectProgress(select(OTHER).handle, true), 1e-9);
        assertEquals("AnimTransition.Out", 2, engine.GetEffectTransition(select(OTHER).handle, true));
    }

    @Test
    public void eachClickStartsTheNextStepOnly() {
        roots();
        clickStep(3, 5, 0);
        flyIn(6, SHAPE);
        clickStep(20, 22, 0);
        flyIn(23, OTHER);
        shape(SHAPE, false, 0.3, 0.3, 0.2, 0.2);
        shape(OTHER, false, 0.7, 0.7, 0.2, 0.2);
        play();

        at(5.0);
        engine.OnClick(session.handle, 0L);
        // The click lands at 6.0, and step 1's 500 ms fly-in runs to 6.5 while step 2 stays
        // unarmed.
        at(6.0);
        assertEquals("step 1 plays though step 2 still waits for its click", AnimationEngine.STATE_PLAYING, state());
        at(7.0);
        assertTrue(engine.IsVisible(select(SHAPE).handle, true));
        assertFalse("the second shape waits for its own click", engine.IsVisible(select(OTHER).handle, true));
        assertEquals(AnimationEngine.STATE_WAITING, state());

        engine.OnClick(session.handle, 0L);
        at(8.0);
        assertTrue(engine.IsVisible(select(OTHER).handle, true));
        assertEquals(-0.1, select(OTHER).getX(true), 1e-9); // 0 - 0.2 / 2: off the left edge, where its fly-in starts
        // 0.6 s after the click the 500 ms fly-in is over, and OTHER rests at its own x.
        at(8.6);
        assertEquals(0.7, select(OTHER).getX(true), 1e-9);
        assertEquals(AnimationEngine.STATE_WAITING, state());
        engine.OnClick(session.handle, 0L);
        at(8.7);
        assertEquals(AnimationEngine.STATE_FINISHED, state());
    }

    @Test
    public void changesAreReportedOnceUntilTheShapeMovesAgain() {
        roots();
        clickStep(3, 5, 0);
        flyIn(6, SHAPE);
        shape(SHAPE, false, 0.5, 0.5, 0.2, 0.2);
        play();
        long vars = session.shapeState.handle;

        // The first Update reports the handed-in values as changed. FinishVariableOutput clears
        // that report until something changes again.
        at(0.0);
        assertTrue(engine.IsChanged(vars, SHAPE));
        engine.FinishVariableOutput(vars);
        at(0.5);
        assertFalse("waiting for the click: nothing to redraw", engine.IsChanged(vars, SHAPE));

        engine.OnClick(session.handle, 0L);
        at(1.0);
        assertTrue(engine.IsChanged(vars, SHAPE));
        engine.FinishVariableOutput(vars);
        // The fly-in runs from 1.0 to 1.5, so 1.2 is mid-move and the 2.0 update reports the final
        // position once; by 2.5 nothing changes.
        at(1.2);
        assertTrue("it moved", engine.IsChanged(vars, SHAPE));
        engine.FinishVariableOutput(vars);
        at(2.0);
        assertTrue(engine.IsChanged(vars, SHAPE));
        engine.FinishVariableOutput(vars);
        at(2.5);
        assertFalse("finished: it stays where it is", engine.IsChanged(vars, SHAPE));
    }

    @Test
    public void formulasAndMotionPaths() {
        // Tests the static helpers without a session. eval computes #ppt_ formulas from a
        // ShapeVars and gives NaN for a malformed one. pathEnd returns a motion path's last point.
        // filterOrdinal maps a bare wipe to wipe_up and an unknown name to 0.
        AnimationEngine.ShapeVars v = new AnimationEngine.ShapeVars();
        v.x = 0.25;
        v.y = 0.5;
        v.w = 0.1;
        v.h = 0.3;
        assertEquals(0.25 - 0.05, AnimationEngine.eval("#ppt_x-#ppt_w/2", v), 1e-12);
        assertEquals(1 + 0.15, AnimationEngine.eval("1+#ppt_h/2", v), 1e-12);
        assertEquals((0.5 + 0.1) * 2, AnimationEngine.eval("(#ppt_y + #ppt_w)*2", v), 1e-12);
        assertEquals(-0.25, AnimationEngine.eval("-#ppt_x", v), 1e-12);
        assertTrue(Double.isNaN(AnimationEngine.eval("#ppt_x+", v)));
        double[] end = AnimationEngine.pathEnd("M 0 0 L 0.25 -0.125 E");
        assertEquals(0.25, end[0], 0);
        assertEquals(-0.125, end[1], 0);
        assertEquals(AnimationEngine.FILTERS.indexOf("wipe_down"), AnimationEngine.filterOrdinal("wipe(down)"));
        assertEquals(AnimationEngine.FILTERS.indexOf("wipe_up"), AnimationEngine.filterOrdinal("wipe"));
        assertEquals(AnimationEngine.FILTERS.indexOf("fade"), AnimationEngine.filterOrdinal("fade"));
        assertEquals(0, AnimationEngine.filterOrdinal("nosuchfilter"));
    }
}
