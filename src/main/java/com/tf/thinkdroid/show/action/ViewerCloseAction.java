/*
 * Toggles the viewer activity's flow mode and returns false, so ShowAction.doIt sends no slide
 * event.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowViewerActivity;

public final class ViewerCloseAction extends ShowAction {
    public ViewerCloseAction(ShowViewerActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected final boolean onDefaultAction(ActionData data) {
        // The cast holds because the constructor accepts only a ShowViewerActivity.
        ShowViewerActivity activity = (ShowViewerActivity)this.getShowActivity();
        activity.toggleFlowMode();
        return false;
    }
}
