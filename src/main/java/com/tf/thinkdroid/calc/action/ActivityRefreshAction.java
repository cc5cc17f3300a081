/*
 * Calc action that, when run, only calls the hosting calc activity's onDocumentClosed handler.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ActivityRefreshAction extends CalcAction {

	public ActivityRefreshAction(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final void doIt(ActionData data) {
		// Runs on each invocation of this action.
		getCalcActivity().onDocumentClosed();
	}
	
}
