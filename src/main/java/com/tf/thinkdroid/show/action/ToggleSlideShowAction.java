/*
 * Toggles the laser pointer during a slide show. When the notepad tool state is 4, it tints the
 * laser button, selects pen 6 and resumes the slide show view after setting it paused. In any
 * other state it clears the tint and sets pen style 4, the same reset that EndSlideShowAction
 * performs.
 */
package com.tf.thinkdroid.show.action;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.widget.SlideShowControls;

public final class ToggleSlideShowAction extends ShowAction {

	public ToggleSlideShowAction(ShowActivity activity, int id) {
		super(activity, id);
	}
	
	@Override
    protected void doIt(final ActionData actionData) {
		ShowActivity activity = getShowActivity();
		NotepadController notepadController = activity.getSlideShowAnimator().getNotepad();
		SlideShowControls controls = activity.getSlideShowControls();
		// Only state 4 switches the laser on; every other tool state takes the off branch.
		if (notepadController.getToolState() == 4) {
			controls.laserToolbarButton.setColorFilter(0xff41bddc);
			notepadController.selectPen(6);
			SlideShowView slideShowView = activity.getSlideShowView();
			slideShowView.paused = true;
			slideShowView.resume();
		} else {
			controls.laserToolbarButton.clearColorFilter();
			notepadController.setPenStyle(4);
		}
    }
}
