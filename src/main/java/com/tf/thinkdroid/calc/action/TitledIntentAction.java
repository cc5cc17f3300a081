/*
 * Calc action that builds an intent with IntentUtils.createAboutIntent for the calc viewer
 * activity, attaches the calc title resource as the "title" extra, and starts it through
 * startActivityIfResolvable.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

public final class TitledIntentAction extends CalcAction {

	
	public TitledIntentAction(TFActivity act, int actionId) {
		super(act, actionId);
	}

	@Override
	protected final void doIt(ActionData data){
		CalcViewerActivity act = getCalcActivity();
		Intent intent = IntentUtils.createAboutIntent(act);
		// The extra holds the string resource id (an int), not the resolved text.
		intent.putExtra("title", R.string.tfcalc);
		IntentUtils.startActivityIfResolvable(act, intent);
	}
}
