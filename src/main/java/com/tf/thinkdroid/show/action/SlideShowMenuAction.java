/*
 * Opens the slide-show menu buttons. Mode 0 first hides the controls and the notepad, and mode 2
 * hides only the notepad. Then any pending auto-hide is cancelled and the menu button layout is
 * made visible.
 */
package com.tf.thinkdroid.show.action;

import android.os.SystemClock;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.widget.SlideShowControls;

public final class SlideShowMenuAction extends ShowAction {
	
	public SlideShowMenuAction(ShowActivity activity, int actionType) {
		super(activity, actionType);
	}
	
	@Override
	protected final boolean onDefaultAction(ActionData actionData) {
		
		ShowActivity activity = getShowActivity();
		
		int mode = activity.getSlideShowState().mode;
		switch (mode) {
		// In mode 0, a request within 1000 ms of the last accepted one returns false and changes
		// nothing. For example, a last accepted time of 5000 and a current time of 5600 are
		// ignored. The timestamp is kept in the controls' unusedId field.
		case 0:

			SlideShowControls controls = activity.getSlideShowControls();
			// ignore repeated requests within one second
			if (SystemClock.elapsedRealtime() - controls.unusedId < 1000)
				return false;
			// Recorded only for accepted requests, so repeated taps do not extend the wait.
			controls.unusedId = SystemClock.elapsedRealtime();
			controls.setVisibility(View.GONE);
			activity.getNotepadView().layout.setVisibility(View.GONE);
			break;
		case 2:
			activity.getNotepadView().layout.setVisibility(View.GONE);
			break;
		}
		
		// Cancelled so the controls' pending auto-hide does not fire while the menu is open.
		activity.cancelHideControls();
		
		activity.findViewById(R.id.show_slideshow_menu_button_layout)
				.setVisibility(View.VISIBLE);
		
		return super.onDefaultAction(actionData);
	}

}
