/*
 * Base of the ways a flow gesture keeps the flow moving. It holds only the activity, and each
 * subclass decides in fling how the scroller moves.
 */
package com.tf.thinkdroid.show.common.view.flow;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;

/**
 * Moves the flow of slides by itself after a gesture (the gesture handler keeps one).
 */
public abstract class FlowScrollAnimator {

    protected final ShowActivity activity;

    protected FlowScrollAnimator(ShowActivity activity) {
        this.activity = activity;
    }

    /** Starts moving the flow with the given vertical speed (pixels a second; positive moves down the flow). */
    public abstract void fling(FlowViewScroller scroller, int velocityY);
}
