/*
 * Moves the native slide show view forward one step, tags the data as slide show navigation and
 * returns the base result, false.
 */
package com.tf.thinkdroid.show.action;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;

public final class SlideShowViewAction extends ShowAction {
    public SlideShowViewAction(ShowActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected final boolean onDefaultAction(ActionData data) {
        SlideShowView view = (SlideShowView)this.getShowActivity().findViewById(R.id.show_drawable_native_slide_view);
        // When this view is not in the current layout, only the navigation tag is set.
        if(view != null) {
            view.navigateForward();
        }

        this.setExtraActionType(data, ShowActionType.SLIDE_SHOW_NAVIGATION.toString());
        return super.onDefaultAction(data);
    }
}
