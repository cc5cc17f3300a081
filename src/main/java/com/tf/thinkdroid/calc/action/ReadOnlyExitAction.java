/*
 * Refreshes the calc view when read-only mode is left. In SDK mode, if the action controller still
 * reports read-only, the full-screen helper is updated too.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.calc.CalcAction;

public final class ReadOnlyExitAction extends CalcAction {
	public ReadOnlyExitAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected final void doIt(ActionData actionData) {
		getCalcActivity().updateView();
		if (getCalcActivity().isSDKMode()
				&& getCalcActivity().getActionController().isReadOnlyMode()) {
			getCalcActivity().fullScreener.update();
		}
	}
}
