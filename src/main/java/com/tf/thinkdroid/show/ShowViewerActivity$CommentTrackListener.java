/*
 * Pairs with the comment selection listener: that one moves the slide view onto the comment track,
 * and this one undoes the comment state when the view moves off it.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.widget.track.SelectionDrawable;
import com.tf.thinkdroid.show.comment.CommentSelectionTracker;
import com.tf.thinkdroid.show.widget.SlideTrackListener;

final class ShowViewerActivity$CommentTrackListener implements SlideTrackListener {
    final ShowViewerActivity activity;

    ShowViewerActivity$CommentTrackListener(ShowViewerActivity showViewerActivity) {
        this.activity = showViewerActivity;
    }
    
    @Override
    public final void onTrackChanged(SelectionDrawable<?> oldTrack,
            SelectionDrawable<?> currentTrack) {
        // Leaving the comment track clears the comment selection and hides the comment UI; moving
        // between other tracks does nothing.
        if (oldTrack instanceof CommentSelectionTracker && !(currentTrack instanceof CommentSelectionTracker)) {
            // The selection is cleared on the old track, the one that held the comment, before the
            // comment UI is hidden.
            oldTrack.clearSelection();
            activity.getCommentManager().hide();
        }
    }
}
