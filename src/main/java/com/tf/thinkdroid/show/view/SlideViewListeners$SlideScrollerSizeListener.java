/*
 * Reacts to a size change of the slide scroller. It posts a viewport update and a relayout of the
 * slide view's zoom controller to the UI handler.
 */
package com.tf.thinkdroid.show.view;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowZoomController;
import com.tf.thinkdroid.show.widget.ShowScrollView;

/**
 * Listener of the slide scroller's size (portrait slide over the note): when the scroller takes a
 * new size the zoom state reads the new viewport and the slide is laid out again at it.
 */
public final class SlideViewListeners$SlideScrollerSizeListener implements ShowScrollView.OnSizeChangeListener {
    final ShowActivity activity;

    public SlideViewListeners$SlideScrollerSizeListener(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Equal sizes give no new viewport, so no relayout is posted.
        if (w == oldw && h == oldh) {
            return;
        }
        // The controller is fetched now and captured, so the posted task uses the controller that
        // was current at the size change.
        final ShowZoomController controller = activity.getSlideViewController();
        // After the layout pass that told the size: the slide's new zoom asks for a layout, which
        // that pass would drop (the slide kept the size of the zoom before).
        activity.postToUiHandler(new Runnable() {
            @Override
            public void run() {
                // The viewport must be read before the relayout, which lays the slide out at the
                // zoom derived from that viewport.
                controller.zoomer.updateViewport();
                controller.refreshLayout();
            }
        });
    }
}
