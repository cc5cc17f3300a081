/*
 * Switches the calc viewer into or out of full-screen mode, and labels the menu item for the
 * switch it would make next.
 */
package com.tf.thinkdroid.calc.action;

import android.view.MenuItem;

import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;

public final class FullScreenToggleAction extends CalcAction {

	public FullScreenToggleAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected final void doIt(ActionData iActionData) {
		getCalcActivity().toggleFullScreenMode();
	}

	@Override
	public final void onPrepareMenuItem(MenuItem item) {
		// In full-screen mode the item offers a return to normal screen. Otherwise it offers full
		// screen.
		if (getCalcActivity().isFullScreenMode()) {
			item.setTitle(R.string.normalscreen);
			item.setIcon(R.drawable.ic_menu_normal_screen);
		} else {
			item.setTitle(R.string.fullscreen);
			item.setIcon(R.drawable.ic_menu_full_screen);
		}
	}

}
