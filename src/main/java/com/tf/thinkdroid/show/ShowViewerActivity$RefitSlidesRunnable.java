/*
 * Chooses by the flow controller's mode: in flow mode it fits the flow scroller's zoom, and
 * otherwise it fits the slide view to the screen. Either way it acts only when not already fitted,
 * so running it twice changes nothing.
 */
package com.tf.thinkdroid.show;

/**
 * Run after the slide mode changed while the find bar is open: the slides are fitted again so a
 * match is shown on a whole slide, as when the find bar was opened (ShowViewerActivity$SearchExpandListener).
 */
final class ShowViewerActivity$RefitSlidesRunnable implements Runnable {
    final ShowViewerActivity activity;

    ShowViewerActivity$RefitSlidesRunnable(ShowViewerActivity showViewerActivity) {
        this.activity = showViewerActivity;
    }

    @Override
    public final void run() {
        if (activity.getFlowController().flowMode) {
            if (!activity.getFlowScroller().fitMode) {
                activity.getFlowScroller().fitZoom();
            }
        } else {
            if (!activity.getSlideViewController().isFitToScreen()) {
                activity.getSlideViewController().fitToScreen();
            }
        }
    }
}
