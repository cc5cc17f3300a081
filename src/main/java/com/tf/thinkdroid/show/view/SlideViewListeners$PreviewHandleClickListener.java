/*
 * Toggles the slides drawer from its handle. The open state is kept in the activity's isPenMode
 * flag, and the handle's arrow image is swapped to match.
 */
package com.tf.thinkdroid.show.view;

import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.show.common.R;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Click listener of the slides drawer's handle: opens the drawer when it is closed and closes it
 * when it is open (isPenMode marks it open), with the handle's arrow pointing the way the drawer
 * will go next, mirrored for right-to-left layouts.
 */
public final class SlideViewListeners$PreviewHandleClickListener implements View.OnClickListener {
    final ShowActivity activity;
    final ImageButton handle;

    public SlideViewListeners$PreviewHandleClickListener(ShowActivity activity, ImageButton handle) {
        this.activity = activity;
        this.handle = handle;
    }

    @Override
    public final void onClick(View v) {
        // The flag is flipped before the image is chosen, so the arrow shows the new state.
        boolean open = !activity.isPenMode;
        activity.isPenMode = open;
        // When open and RTL are both true or both false, the arrow points right. In a
        // left-to-right layout, closing therefore shows the right arrow and opening shows the left
        // one.
        if (open == activity.isRtl) {
            handle.setImageResource(R.drawable.btn_slide_preview_handler_arrow_right);
        } else {
            handle.setImageResource(R.drawable.btn_slide_preview_handler_arrow_left);
        }
        // without the drawer's fade: the drawer slides its list in and out itself on the handle's tap
        activity.setSlideShowMode(true);
    }
}
