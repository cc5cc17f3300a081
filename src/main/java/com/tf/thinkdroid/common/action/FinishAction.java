/*
 * Closes the hosting activity after setting a RESULT_OK result that carries the activity's own
 * launch intent back to the caller.
 */
package com.tf.thinkdroid.common.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionItem;

public final class FinishAction extends ActionItem {
    public FinishAction(ActionFrameWorkActivity frameWorkActivity, int i) {
        super(frameWorkActivity, i);
    }

    @Override
    public final void doIt(ActionData actionData) {
    	// The result is set before finish so that the caller receives it together with the launch
    	// intent.
    	getActivity().setResult(ActionFrameWorkActivity.RESULT_OK,  getActivity().getIntent());
        this.getActivity().finish();
    }
}
