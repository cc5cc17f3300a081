/*
 * A PopupWindow that its owner must tell about configuration changes. If it is showing at that
 * point, it is dismissed rather than moved.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * A pop-up over the slide (a slide navigator) that the viewer closes when it finishes. Its place
 * is worked out against the screen when it is shown, so a change of configuration (rotation)
 * closes it rather than leaving it where the old layout put it.
 */
public class SlideNavigatorView extends PopupWindow {

    public SlideNavigatorView(Context context) {
        super(context);
    }

    /**
     * Does nothing when the pop-up is not showing.
     */
    public void onConfigurationChanged() {
        if (isShowing()) {
            dismiss();
        }
    }
}
