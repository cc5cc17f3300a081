/*
 * Only calls setPositioning on the preview view captured at construction, so it positions that
 * view even if the drawer's view has changed since.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.common.view.PreviewSlideView;

/**
 * Run once the slides drawer has been laid out visible: scrolls its list to the current slide.
 */
final class ShowViewerActivity$PositionPreviewRunnable implements Runnable {
    final ShowViewerActivity activity;
    final PreviewSlideView previewSlideView;

    ShowViewerActivity$PositionPreviewRunnable(ShowViewerActivity showViewerActivity, PreviewSlideView previewSlideView) {
        this.activity = showViewerActivity;
        this.previewSlideView = previewSlideView;
    }

    @Override
    public final void run() {
        previewSlideView.setPositioning();
    }
}
