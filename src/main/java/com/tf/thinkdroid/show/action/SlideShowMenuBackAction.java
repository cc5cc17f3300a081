/*
 * Handles the control bar's back action by cancelling any pending hide of the controls, taking the
 * controls off the screen and showing the menu button layout. It then lets the base action finish
 * and returns its result.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.widget.SlideShowControls;

/**
 * The back button of the slide show's control bar and laser toolbar: puts the bar away and brings
 * back the slide show's menu button.
 */
public final class SlideShowMenuBackAction extends ShowAction {

	public SlideShowMenuBackAction(ShowActivity activity, int actionType) {
		super(activity, actionType);
	}

	@Override
	protected final boolean onDefaultAction(ActionData actionData) {
		ShowActivity activity = getShowActivity();
		activity.cancelHideControls();

		SlideShowControls controls = activity.getSlideShowControls();
		// The controls may not exist yet, so a null bar is skipped; the menu button layout is
		// shown either way.
		if (controls != null) {
			controls.setVisibility(View.GONE);
		}
		activity.findViewById(R.id.show_slideshow_menu_button_layout).setVisibility(View.VISIBLE);

		return super.onDefaultAction(actionData);
	}
}
