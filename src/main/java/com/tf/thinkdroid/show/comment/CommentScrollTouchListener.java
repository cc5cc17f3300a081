/*
 * Forwards every touch on the comment's content scroller to the owner's shared gesture detector,
 * the same detector the content text feeds.
 */
package com.tf.thinkdroid.show.comment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the touches on the comment's content scroller to the comment's gesture detector (so a double tap reaches
 * CommentDoubleTapListener) and leaves them to the view as well.
 */
final class CommentScrollTouchListener implements View.OnTouchListener {
  final ShowCommentUiManager owner;

  CommentScrollTouchListener(ShowCommentUiManager uiManager) {
    this.owner = uiManager;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    owner.gestureDetector.onTouchEvent(event);
    // Returning false leaves the event unconsumed, so the ScrollView still scrolls on it.
    return false;
  }
}
