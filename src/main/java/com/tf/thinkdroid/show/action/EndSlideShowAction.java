/*
 * Ends a running slide show: it turns the laser state off the same way ToggleSlideShowAction does,
 * cancels the pending hiding of the controls, exits the show, and returns the base action's
 * result.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;

public final class EndSlideShowAction extends ShowAction {

	public EndSlideShowAction(ShowActivity activity, int id) {
		super(activity, id);
	}
	
	@Override
	protected boolean onDefaultAction(ActionData actionData) {
		ShowActivity activity = getShowActivity();
		
		activity.getSlideShowAnimator().getNotepad().setPenStyle(4);
		activity.getSlideShowControls().laserToolbarButton.clearColorFilter();
		
		activity.cancelHideControls();
		activity.exitSlideShow();
		
		return super.onDefaultAction(actionData);
	}
}
