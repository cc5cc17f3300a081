package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.common.view.PreviewSlideView;

/**
 * Run once the slides drawer has been laid out visible: scrolls its list to the current slide.
 */
final class ShowViewerActivity$2 implements Runnable {
    final ShowViewerActivity activity;
    final PreviewSlideView previewSlideView;

    ShowViewerActivity$2(ShowViewerActivity showViewerActivity, PreviewSlideView previewSlideView) {
        this.activity = showViewerActivity;
        this.previewSlideView = previewSlideView;
    }

    @Override
    public final void run() {
        previewSlideView.setPositioning();
    }
}
