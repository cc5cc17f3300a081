/*
 * Ends a running slide show. It hides the notepad, shows the controls and schedules their hiding,
 * and pauses the view. It then marks the state as not running, sets the notepad pen style to 4 and
 * returns the mode to 0.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;

public final class SlideShowStopAction extends ShowAction {

    public SlideShowStopAction(ShowActivity activity, int actionType) {
        super(activity, actionType);
    };

    @Override
    protected final void doIt(ActionData actionData) {
        ShowActivity activity = getShowActivity();

        activity.getNotepadView().layout.setVisibility(View.GONE);
        activity.getSlideShowControls().setVisibility(View.VISIBLE);
        activity.scheduleHideControls();

        SlideShowView slideView = activity.getSlideShowView();
        // paused is cleared before the check. pause() is called only when no animation is running.
        slideView.paused = false;
        if (!slideView.isAnimating()) {
            slideView.pause();
        }

        activity.getSlideShowState().running = false;
        activity.getSlideShowAnimator().getNotepad()
                .setPenStyle(4);
        // Mode 0 is the case SlideShowMenuAction handles by hiding both the controls and the
        // notepad.
        activity.getSlideShowState().mode = 0;
    }
}
