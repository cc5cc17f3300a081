/*
 * Holds static helpers that connect the document's comment list to the slide view's trackers.
 * showCommentDialog reads the current slide and slide view from the activity, finds the selected
 * comment and hands it to the tracker in slot 1, which it then makes the selected tracker.
 */
package com.tf.thinkdroid.show.comment;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * Comment helpers of the viewer.
 */
public final class ShowCommentUtils {

    private ShowCommentUtils() {
    }

    /**
     * Shows the popup of the comment selected on the current slide (SlideStateController
     * .setSelectedComment marks it): the comment track of the slide view selects it, which opens
     * the popup at its tag, and becomes the current track. Nothing happens without a selected
     * comment or a comment track.
     */
    @SuppressWarnings("unchecked")
    public static void showCommentDialog(ShowActivity activity) {
        Slide slide = activity.getPresentationController().getCurrentSlide();
        SlideView slideView = activity.getCurrentSlideView();
        if (slide == null || slideView == null || slide.commentList == null) {
            return;
        }
        // Slot 1 of the slide view must hold a CommentSelectionTracker. Any other tracker there,
        // or none, makes the call a no-op.
        GestureTracker<?> tracker = slideView.getTracker(1);
        if (!(tracker instanceof CommentSelectionTracker)) {
            return;
        }
        // Only the first comment with isSelected set is shown. Any later selected comments are
        // ignored.
        for (ShowComment comment : slide.commentList) {
            if (comment.isSelected) {
                ((CommentSelectionTracker) tracker).setSelected2(comment);
                slideView.setSelectedTracker(1);
                return;
            }
        }
    }
}
