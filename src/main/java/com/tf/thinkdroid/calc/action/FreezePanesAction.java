/*
 * Toggles freeze panes on the current book view, flipping the sheet's present frozen state.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;

public final class FreezePanesAction extends CalcAction {

	public FreezePanesAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected final void doIt(ActionData iActionData) {
		BookView v = getCalcActivity().getBookView();
		// Passing the negation of isFrozen unfreezes a frozen sheet and freezes an unfrozen one.
		v.setFreezePanes(!v.sheet.isFrozen());
	}

}
