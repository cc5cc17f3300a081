/*
 * Drives Tween with fixed frame deltas and checks how its progress, state and finish callbacks
 * follow the time fed to it. It also checks SpringEase.elasticEase against a Gaussian curve. The
 * state values seen are 0 once a reversed play has ended, 1 while playing and 2 once a forward
 * play has ended. Progress lags one frame because it is taken before each delta is added, and the
 * frame counts below allow for that.
 */
package com.lordedor.pansy3d.engine.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordedor.pansy3d.engine.smooth.SpringEase;

import org.junit.Test;

/** The transitions' clock (Tween fed frame deltas) and their easing (SpringEase). */
public class TweenTimingTest {

    /**
     * Counts the finish callbacks, so a test can check that each fires exactly once and only for
     * its own direction.
     */
    static final class Calls implements RenderParams {
        int forward;
        int backward;

        @Override
        public void onForwardFinished() {
            forward++;
        }

        @Override
        public void onBackwardFinished() {
            backward++;
        }
    }

    @Test
    public void progressFollowsElapsedTimeAndFinishesOnce() {
        Tween tween = new Tween();
        Calls calls = new Calls();
        tween.listener = calls;
        // One second, played forward.
        tween.start(1.0f, false);
        assertEquals(1, tween.getState());

        // progress is taken before the frame's delta is added: it lags one frame
        tween.update(0.05f);
        assertEquals(0.0f, tween.getProgress(), 1e-6f);
        for (int i = 0; i < 10; i++) {
            tween.update(0.05f);
        }
        // 11 updates in all, the first showing nothing because of the lag: 10 * 0.05 / 1.0 = 0.5.
        assertEquals(0.5f, tween.getProgress(), 1e-4f);

        float last = tween.getProgress();
        int frames = 0;
        // Runs until the state leaves 1, bounded at 100 frames so a tween that never finishes
        // fails instead of hanging.
        while (tween.getState() == 1 && frames < 100) {
            tween.update(0.05f);
            assertTrue("progress never goes back", tween.getProgress() >= last);
            last = tween.getProgress();
            frames++;
        }
        assertEquals("finished forward", 2, tween.getState());
        // Clamped to exactly 1.0, with no overshoot from the last delta.
        assertEquals(1.0f, tween.getProgress(), 0f);
        assertEquals(1, calls.forward);
        assertEquals(0, calls.backward);
        // 1 s at 50 ms frames: 20 frames to reach the end, one more to clamp, one to report
        assertTrue("finished after about 1 s, not " + (11 + frames) + " frames", 11 + frames >= 21 && 11 + frames <= 23);

        // An update after finishing must not fire onForwardFinished again.
        tween.update(0.05f);
        assertEquals("reported only once", 1, calls.forward);
    }

    @Test
    public void longFrameGapsDoNotAdvanceTheClock() {
        Tween tween = new Tween();
        tween.start(1.0f, false);
        tween.update(0.05f);
        tween.update(0.05f);
        float before = tween.getProgress();
        tween.update(5.0f); // a stall: counted as no time
        tween.update(0.0f);
        // before is 0.05 after two frames because of the lag. The stall frame shows only the
        // second 0.05 and the 0.0 frame adds nothing, so progress ends at 0.1.
        assertEquals(before + 0.05f, tween.getProgress(), 1e-4f);
        assertEquals(1, tween.getState());
    }

    @Test
    public void reversedPlayCountsDown() {
        Tween tween = new Tween();
        // Two seconds, reversed, so progress starts at 1 and counts down.
        tween.start(2.0f, true);
        assertTrue(tween.isReversed());
        tween.update(0.05f);
        // The first frame still shows the full 1.0 because of the one-frame lag.
        assertEquals(1.0f, tween.getProgress(), 1e-6f);
        for (int i = 0; i < 20; i++) {
            tween.update(0.05f);
        }
        // 1 s of 2 s played backwards
        assertEquals(0.5f, tween.getProgress(), 1e-4f);
        // In reverse the eased value is mirrored: 1 - elasticEase(0.5), about 1 - 0.2402 = 0.7598.
        assertEquals(1.0f - SpringEase.elasticEase(0.5f), tween.getEasedProgress(), 1e-6f);
        while (tween.getState() == 1) {
            tween.update(0.05f);
        }
        // a reversed play ends back in the reset state
        assertEquals(0, tween.getState());
        assertEquals(0.0f, tween.getProgress(), 0f);
    }

    @Test
    public void restartPlaysAgainFromTheStart() {
        Tween tween = new Tween();
        // Half a second is 10 frames of 0.05, so 20 updates are enough to finish.
        tween.start(0.5f, false);
        for (int i = 0; i < 20; i++) {
            tween.update(0.05f);
        }
        assertEquals(2, tween.getState());
        tween.restart();
        assertEquals(1, tween.getState());
        tween.update(0.05f);
        tween.update(0.05f);
        // Two frames after restart already show 0.1, while a fresh start shows 0.05 after two, so
        // restart does not repeat the one-frame lag.
        assertEquals(0.1f, tween.getProgress(), 1e-4f);
    }

    @Test
    public void easeRunsFromZeroToOneAndOnlyRises() {
        assertEquals(0.0f, SpringEase.elasticEase(0.0f), 0f);
        // Inputs outside 0..1 are clamped: below 0 gives 0 and above 1 gives 1.
        assertEquals(0.0f, SpringEase.elasticEase(-0.5f), 0f);
        assertEquals(1.0f, SpringEase.elasticEase(1.0f), 0f);
        assertEquals(1.0f, SpringEase.elasticEase(3.0f), 0f);
        float prev = 0;
        // Steps of 0.01 across the open interval; each value must be in range and not below the
        // last.
        for (int i = 1; i < 100; i++) {
            float v = SpringEase.elasticEase(i / 100.0f);
            assertTrue("in 0..1 at " + i, v >= 0 && v <= 1);
            assertTrue("rising at " + i, v >= prev);
            prev = v;
        }
        // the bell's flank: slow start, most of the motion near the end
        assertTrue(SpringEase.elasticEase(0.1f) < 0.05f);
        assertTrue(SpringEase.elasticEase(0.9f) > 0.9f);
    }

    @Test
    public void easeFollowsTheGaussianFlank() {
        // exp(-(2.7 (1 - x))^2 / 1.28) / (0.8 sqrt(2 pi)) / 0.5
        for (float x : new float[] { 0.25f, 0.5f, 0.75f }) {
            // The formula alone gives about 0.0034 at x = 0 and 0.9974 at x = 1, yet the ends
            // return exactly 0 and 1, so only interior points are compared.
            double s = 2.7 * (1 - x);
            double expected = Math.exp(-s * s / 1.28) / (0.8 * Math.sqrt(2 * Math.PI)) / 0.5;
            assertEquals("x=" + x, expected, SpringEase.elasticEase(x), 1e-4);
        }
        // Worked through: s = 1.35, s * s / 1.28 = 1.4238, exp gives 0.2408, dividing by 2.0053
        // gives 0.1201, and dividing by 0.5 gives 0.2402.
        assertEquals(0.2402, SpringEase.elasticEase(0.5f), 1e-3);
    }

    @Test
    public void easedProgressOfATween() {
        Tween tween = new Tween();
        tween.start(1.0f, false);
        tween.update(0.05f);
        for (int i = 0; i < 15; i++) {
            tween.update(0.05f);
        }
        // 1 + 15 updates with the lag: 15 * 0.05 = 0.75.
        assertEquals(0.75f, tween.getProgress(), 1e-4f);
        assertEquals(SpringEase.elasticEase(0.75f), tween.getEasedProgress(), 1e-4f);
        // elasticEase(0.75) is about 0.699, so the eased value must differ from the linear one.
        assertFalse(tween.getEasedProgress() == tween.getProgress());
    }
}
