/*
 * Action that, when run, clears the current selection through the activity's static
 * onSelectionCleared hook.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;

public final class ClearSelectionAction extends ShowAction{
    
    public ClearSelectionAction(ShowActivity activity, int actionType) {
        super(activity, actionType);
    }

    @Override
    protected final void doIt(ActionData actionData) {
        getExtraSelected(actionData);
        getShowActivity();
        ShowActivity.onSelectionCleared();
    }
}
