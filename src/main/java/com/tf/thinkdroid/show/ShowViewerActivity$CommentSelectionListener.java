/*
 * Reacts only to a non-null new selection. Clearing the selection, or having no slide view shown,
 * leaves the current track as it is.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.widget.track.SelectionListener;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * Listener of the comment track: a comment picked on the slide makes the comment track (1) the
 * slide view's current track, so that touches go to it first; leaving it is handled by the track
 * listener (ShowViewerActivity$CommentTrackListener).
 */
final class ShowViewerActivity$CommentSelectionListener implements SelectionListener {
    final ShowViewerActivity activity;

    ShowViewerActivity$CommentSelectionListener(ShowViewerActivity showViewerActivity) {
        this.activity = showViewerActivity;
    }

    @Override
    public final void onSelectionChanged2(Object old, Object comment) {
        SlideView slideView = activity.getCurrentSlideView();
        // The old selection is not looked at, so reselecting while already on track 1 simply sets
        // it again.
        if (comment != null && slideView != null) {
            slideView.setSelectedTracker(1);
        }
    }
}
