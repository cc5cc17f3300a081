/*
 * Advances the running slide show by one step and tags the action data as slide show navigation.
 * If the notepad is in tool state 4, hiding the show controls is scheduled first. It returns the
 * base result, false, so ShowAction.doIt sends no slide event.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.notepad.NotepadController;

public final class SlideShowExitAction extends ShowAction {
    public SlideShowExitAction(ShowActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected final boolean onDefaultAction(ActionData data) {
        this.setExtraActionType(data, ShowActionType.SLIDE_SHOW_NAVIGATION.toString());
        ShowActivity activity = this.getShowActivity();
        SlideShowManager animator = activity.getSlideShowAnimator();
        // With no animator or no notepad, the controls are left as they are and the show still
        // advances.
        if(animator != null) {
            NotepadController notepad = animator.getNotepad();
            if(notepad != null && notepad.getToolState() == 4) {
                activity.scheduleHideControls();
            }
        }

        activity.getSlideShowView().advance();
        return super.onDefaultAction(data);
    }
}
