/*
 * Implements the fling with no state of its own. Each call stops any running fling and starts a
 * purely vertical one, with horizontal speed 0, on the given scroller.
 */
package com.tf.thinkdroid.show.common.view.flow;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;

/**
 * Flings the flow vertically: a running fling is stopped and the scroller flings again with the
 * new speed (it slows down by itself and tells its scroll listeners).
 */
public class FlowFlingAnimator extends FlowScrollAnimator {

    public FlowFlingAnimator(ShowActivity activity) {
        super(activity);
    }

    @Override
    public void fling(FlowViewScroller scroller, int velocityY) {
        scroller.stopFling();
        scroller.fling(0, velocityY);
    }
}
