/*
 * Dispatches a popup button press to the ActionItem that an ActionFrameWorkActivity holds for the
 * given view ID. Activities of any other type are ignored, and so are view IDs without a
 * registered action.
 */
package com.tf.thinkdroid.spopup;

import android.app.Activity;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionItem;
import com.tf.thinkdroid.common.spopup.ActionPerformer;

public final class SpopupActionHandler implements ActionPerformer{
    @Override
    public void performAction(Activity activity, int viewId) {
        if (activity instanceof ActionFrameWorkActivity) {
            ActionFrameWorkActivity actionActivity = (ActionFrameWorkActivity) activity;
            ActionItem action = actionActivity.getAction(viewId);
            if (action != null) {
                // The action runs as a click with no View attached.
                action.onClick(null);
            }
        }

    }
    
    @Override
    public void performActionWithExtras(Activity activity, Object extra, int viewId) {
        if (activity instanceof ActionFrameWorkActivity) {
            ActionFrameWorkActivity actionActivity = (ActionFrameWorkActivity) activity;
            ActionItem action = actionActivity.getAction(viewId);
            if (action != null) {
                // The extra is stored as the selected value in a new ActionData, which is passed
                // to the action instead of a click.
                ActionData actionData = new ActionData(1);
                ActionItem.setExtraSelected(actionData, extra);
                action.action(actionData);
            }
        }
    }
}
