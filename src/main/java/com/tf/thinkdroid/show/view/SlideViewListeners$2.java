package com.tf.thinkdroid.show.view;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowZoomController;
import com.tf.thinkdroid.show.widget.ShowScrollView;

/**
 * Listener of the slide scroller's size (portrait slide over the note): when the scroller takes a
 * new size the zoom state reads the new viewport and the slide is laid out again at it.
 */
public final class SlideViewListeners$2 implements ShowScrollView.OnSizeChangeListener {
    final ShowActivity activity;

    public SlideViewListeners$2(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w == oldw && h == oldh) {
            return;
        }
        ShowZoomController controller = activity.getSlideViewController();
        controller.zoomer.updateViewport();
        controller.refreshLayout();
    }
}
