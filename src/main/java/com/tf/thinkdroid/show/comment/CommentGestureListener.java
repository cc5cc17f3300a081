/*
 * Supplies the basic gesture callbacks that a GestureDetector needs; it handles nothing itself,
 * because each boolean callback returns false and each void one is empty, so only the double-tap
 * listener installed alongside it reacts to taps.
 */
package com.tf.thinkdroid.show.comment;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class CommentGestureListener implements GestureDetector.OnGestureListener {
  final ShowCommentUiManager owner;

  CommentGestureListener(ShowCommentUiManager uiManager) {
    this.owner = uiManager;
  }

  @Override
  public final boolean onDown(MotionEvent e) {
    // Reporting the down event as unhandled leaves the detector's tap and double-tap tracking to
    // the double-tap listener.
    return false;
  }

  @Override
  public final void onLongPress(MotionEvent e) { }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public final void onShowPress(MotionEvent e) {}

  @Override
  public final boolean onSingleTapUp(MotionEvent e) {
    return false;
  }
}
