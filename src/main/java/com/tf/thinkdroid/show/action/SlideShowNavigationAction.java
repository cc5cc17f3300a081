/*
 * Tags the action data as slide-show navigation and calls navigate(false) on the slide-show view.
 * Before that, when the notepad's tool state is 4, it schedules hiding of the controls.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.notepad.NotepadController;

public final class SlideShowNavigationAction extends ShowAction {

    public SlideShowNavigationAction(ShowActivity activity, int actionType) {
        super(activity, actionType);
    };

    @Override
    protected final boolean onDefaultAction(ActionData actionData) {
        // Set first so the base action receives data marked with the navigation type.
        setExtraActionType(actionData,
                ShowActionType.SLIDE_SHOW_NAVIGATION.toString());
        ShowActivity showActivity = getShowActivity();
        
        SlideShowManager animator = showActivity.getSlideShowAnimator();
        // A missing animator or notepad only skips the hide scheduling; navigation still runs.
        if (animator != null) {
            NotepadController notepad = animator.getNotepad();
            if (notepad != null) {
                if (notepad.getToolState() == 4 ) {
                    showActivity.scheduleHideControls();
                }
            }
        }
        showActivity.getSlideShowView().navigate(false);
        return super.onDefaultAction(actionData);
    }
}
