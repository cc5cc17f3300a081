/*
 * Turns four small key codes into slide navigation, checking states in a fixed order: a visible
 * running slide show first, then flow mode, then normal slide viewing when no transition is in
 * progress. In a slide show, codes 3 and 4 are posted to the UI handler and move to the visible
 * slide, then pause or resume the show. In flow mode, codes 1 and 2 only refresh the flow view.
 * handleKey returns true when it acted on the key, and false for unmatched codes so the caller can
 * handle them.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.animation.SlideShowManager;
import android.view.View;

import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

/**
 * Handles Show Viewer keyboard events. 
 */
public final class ShowKeyHandler {

    ShowActivity activity;

    public ShowKeyHandler(ShowActivity activity) {
        this.activity = activity;
    }

    // Codes 1 and 2 act while scrolling vertically, 3 and 4 while scrolling horizontally.
    public final boolean handleKey(int keyCode) {
        // The running check and the visibility check must both pass. A running show whose view is
        // hidden falls through to the flow and normal branches.
        if (activity.getSlideShowState().isSlideShowRunning()
                && activity.getSlideShowView().getVisibility() == View.VISIBLE) {
            switch (keyCode) {
                case 3:
                    // The work runs later on the UI handler, so true is returned before the slide
                    // changes.
                    activity.postToUiHandler(new Runnable() {
                        public void run() {
                            activity.presentationController.advanceToVisibleSlide();
                            SlideShowManager slideShowAnimator = activity.getSlideShowAnimator();
                            slideShowAnimator.pauseSlideShow();
                        }
                    });
                    // Only 3 and 4 are matched here. Other codes leave the switch and reach the
                    // final return false instead of being tried in the later branches.
                    return true;
                case 4:
                    activity.postToUiHandler(new Runnable() {
                        public void run() {
                            activity.presentationController.retreatToVisibleSlide();
                            SlideShowManager slideShowAnimator = activity.getSlideShowAnimator();
                            slideShowAnimator.resumeSlideShow();
                        }
                    });
                    return true;
            }
        }
        else if (activity.getFlowController().flowMode) {
            FlowSlideView ftv = (FlowSlideView) activity.findViewById (com.tf.thinkdroid.show.common.R.id.show_ui_flow);
            // If the flow view is not found, no key is consumed in flow mode.
            if (ftv != null) {
                switch (keyCode) {
                    case 1:
                        ftv.refreshIfVisible ();
                        return true;
                    case 2:
                        ftv.refreshIfVisible ();
                        return true;
                }
            }
        }
        else if (!activity.getSlideViewController().isTransitioning()) {
            // While the slide view controller reports a transition, this branch is skipped and
            // every key returns false.
            SlideStateController presentationController = activity.presentationController;
            switch (keyCode) {
                case 3:
                    // For code 3 during vertical scrolling the break skips navigation, so the
                    // method returns false.
                    if( !activity.isVerticalScrolling){
                        // Horizontal navigation passes true as the second argument, while vertical
                        // navigation with codes 1 and 2 passes false.
                        presentationController.nextSlide(true, true);
                        return true;
                    }
                break;
                case 4:
                    if(!activity.isVerticalScrolling){
                        presentationController.previousSlide(true, true);
                        return true;
                    }
                break;
                case 1:
                    if (activity.isVerticalScrolling) {
                      presentationController.nextSlide(true, false);
                      return true;
                    }
                    break;
                case 2:
                    if (activity.isVerticalScrolling) {
                      presentationController.previousSlide(true, false);
                      return true;
                    }
                    break;
            }
        }
        // Reached for unmatched codes, for directions that do not fit the scroll orientation, and
        // when no branch applies.
        return false;
    }
}
