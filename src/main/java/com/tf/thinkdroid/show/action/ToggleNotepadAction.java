/*
 * Switches the slide show notepad between pen styles 5 and 4, based on its tool state. It requires
 * a running slide show with a notepad, because the animator and notepad are used directly. It
 * returns the base result, false.
 */
package com.tf.thinkdroid.show.action;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.notepad.NotepadController;

public final class ToggleNotepadAction extends ShowAction {
    public ToggleNotepadAction(ShowActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected final boolean onDefaultAction(ActionData data) {
        ShowActivity activity = this.getShowActivity();
        SlideShowManager animator = activity.getSlideShowAnimator();
        NotepadController notepad = animator.getNotepad();
        // Any tool state other than 5 hides the notepad controls, shows the slide show controls
        // and picks style 5. State 5 picks style 4 and clears the toolbar background.
        if(notepad.getToolState() != 5) {
            notepad.hideControls(8);
            activity.getSlideShowControls().setVisibility(View.VISIBLE);
            notepad.setPenStyle(5);
        } else {
            notepad.setPenStyle(4);
            activity.getSlideShowControls().toolbarView.setBackgroundDrawable((Drawable)null);
        }

        return super.onDefaultAction(data);
    }
}
