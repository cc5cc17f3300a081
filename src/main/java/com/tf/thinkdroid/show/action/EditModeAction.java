/*
 * Action whose constructor raises the activity's static memory-warning event and whose run clears
 * the selection through the static onSelectionCleared hook.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;

public final class EditModeAction extends ShowAction {
    public EditModeAction(ShowActivity activity, int actionType){
        super(activity, actionType);
        ShowActivity.onMemoryWarningEvent();
    }

    @Override
    protected final void doIt(ActionData actionData) {
        getShowActivity();
        ShowActivity.onSelectionCleared();
    }
}
