/*
 * Handler callback for the flow view's touch message. It reads the touched index from the view,
 * makes that slide current through the activity's presentation controller, and starts a preload
 * through the view's slide view manager. It returns false for any other message, so the Handler's
 * own handleMessage still gets those messages.
 */
package com.tf.thinkdroid.show.common.view.flow;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the flow view's touch messages on the main looper. Message 0 is sent when a touch goes
 * down on a slide (touchedIndex): that slide becomes the current one, and is recorded first if it
 * is not ready yet, so what the touch leads to (a selection, the slide view) finds it loaded.
 */
final class FlowSlideTouchCallback implements Handler.Callback {
    private final FlowSlideView flowView;

    FlowSlideTouchCallback(FlowSlideView flowView) {
        this.flowView = flowView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            return false;
        }
        // the touched slide becomes the current one (as a tap in the slide list makes it)
        ((com.tf.thinkdroid.show.ShowActivity) flowView.getContext()).getPresentationController().setCurrentSlide(flowView.touchedIndex);
        // The view's context must be the ShowActivity, or the cast above throws; the index is read
        // at handling time, so a later touch that has already changed touchedIndex wins.
        int slideId = flowView.slideViewManager.getSlideId(flowView.touchedIndex);
        // An id of -1 means the index maps to no slide and is skipped; a slide already in the
        // cache is not loaded again, so repeated taps on one slide cost nothing.
        if (slideId != -1 && !flowView.slideViewManager.isCached(slideId)) {
            flowView.slideViewManager.preloadSlide(slideId, false);
        }
        return true;
    }
}
