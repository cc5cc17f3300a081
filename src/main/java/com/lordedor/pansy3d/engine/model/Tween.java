/*
 * Tracks the 0..1 progress of a timed animation that the caller advances with update(deltaTime)
 * after start. Completion is flagged in one update and acted on at the start of the next, which
 * sets the final state and calls the listener. In mode 0, start begins from zero; in mode 1 it
 * resumes from the current raw progress.
 */
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.smooth.SpringEase;

public final class Tween {

    protected int mode = 0; // 0 = absolute - no preservation of animation, 1 =
                            // incremental - preservation of current playing
                            // values

    protected int state; // 0 = reset, 1 = started, 2 = finished forward, 3 =
                         // finished
                         // backward
    protected float duration;
    protected float progress;
    protected boolean reversed = false;
    protected float elapsed;

    boolean finishedForward = false;
    boolean finishedBackward = false;
    protected RenderParams listener;

    public Tween() {
        
    }

    // Retrieves raw progress
    public final float getProgress() {
        if (reversed) {
            return 1.0f - progress;
        }
        return progress;
    }

    /**
     * The flip is applied after easing, so a reversed run mirrors the eased curve.
     */
    public final float getEasedProgress() {
        float v = SpringEase.elasticEase(progress);
        if (reversed) {
            return 1.0f - v;
        }
        return v;
    }

    /**
     * Leaves mode, direction, listener and the finish flags as they are; restart is the call that
     * clears the flags.
     */
    public final void reset() {
        progress = 0;
        duration = 0;
        elapsed = 0;
        state = 0;
    }

    public final void start(float duration, boolean reversed) {
        if (mode == 1) {
            if (!reversed) {
                if (progress >= 0 && progress <= 1.0f) {
                    // Resuming keeps the raw fraction: progress 0.4 with duration 2 sets elapsed
                    // to 0.8. A progress outside 0..1 leaves elapsed as it was.
                    elapsed = duration * (progress);
                }
            } else {
                if (progress >= 0 && progress <= 1.0f) {
                    elapsed = duration * (progress);
                }
            }
        } else {
            progress = 0;
            elapsed = 0;
        }

        this.duration = duration;

        state = 1;
        this.reversed = reversed;
    }

    public final void update(float deltaTime) {
        // Discard frame gaps longer than 0.1
        if (deltaTime > .1f) {
            // A long gap then leaves the tween where it is for that frame instead of jumping
            // ahead.
            deltaTime = 0;
        }

        // A reversed run ends at state 0 with onBackwardFinished, and a forward one ends at state
        // 2 with onForwardFinished.
        if (finishedForward) {
            if (reversed)
                state = 0;
            else
                state = 2;
            finishedForward = false;
            if (listener != null) {
                if (reversed)
                    listener.onBackwardFinished();
                else
                    listener.onForwardFinished();
            }
        }

        if (finishedBackward) {
            this.state = 3;
            finishedBackward = false;
            if (listener != null)
                listener.onBackwardFinished();
        }

        if (state == 1) {
            // Progress is taken before this frame's delta is added, so it trails elapsed by one
            // update. With duration 1 and deltas of 0.05, the first update reports 0; once elapsed
            // passes 1, progress is clamped.
            progress = elapsed / duration;
            if (progress > 1) {
                progress = 1;
                finishedForward = true;
            }
            elapsed += deltaTime;
        }
    }

    public final int getState() {
        return state;
    }

    public final boolean isReversed() {
        return reversed;
    }

    /** Plays again from the start with the last duration and direction. */
    public final void restart() {
        finishedForward = false;
        finishedBackward = false;
        progress = 0;
        elapsed = 0;
        state = 1;
    }

    public final int getMode() {
        return mode;
    }
}
