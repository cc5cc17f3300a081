/*
 * Action that, when run, asks its activity to toggle the slide-show controls and does nothing
 * else.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;

public final class RefreshAction extends ShowAction{
    
    public RefreshAction(ShowActivity activity, int actionType) {
        super(activity, actionType);
    }

    @Override
    protected final void doIt(ActionData actionData) {
        ShowActivity showActivity = getShowActivity();
        showActivity.toggleSlideShowControls();
    }
}
