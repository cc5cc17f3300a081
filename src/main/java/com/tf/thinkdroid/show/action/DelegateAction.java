/*
 * Forwards each action it receives to the wrapped ActionItem, so an existing item can run as a
 * ShowAction under a given action id.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.show.ShowActivity;

public final class DelegateAction extends ShowAction {

	private ActionItem action;
	
	public DelegateAction(ShowActivity activity, int actionId, ActionItem action) {
		super(activity, actionId);
		this.action = action;
	}

	@Override
	public final void action(ActionData e) {
		this.action.action(e);
	}

}
