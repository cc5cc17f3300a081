/*
 * Turns a confirmed single tap on the comment content into the slide context menu, shown at the
 * tap's screen position, while double taps are consumed with no action.
 */
package com.tf.thinkdroid.show.comment;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tf.thinkdroid.show.widget.SlideContextMenu;

final class CommentDoubleTapListener implements GestureDetector.OnDoubleTapListener {
  final ShowCommentUiManager owner;

  CommentDoubleTapListener(ShowCommentUiManager uiManager) {
    this.owner = uiManager;
  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent e) {
    SlideContextMenu menu = owner.activity.getMenuHelper();
    int[] position = new int[] {0, 0};
    owner.contentView.getLocationOnScreen(position);
    // Event coordinates are relative to the content view, so adding the view's screen location
    // gives absolute screen coordinates for the menu.
    int abs_x = (int) (position[0] + e.getX());
    int abs_y = (int) (position[1] + e.getY());

    menu.showMenuAt(android.view.Gravity.CENTER_VERTICAL, owner.contentView, 2, abs_x, abs_y, null, null);

    return true;
  }

  @Override
  public final boolean onDoubleTap(MotionEvent e) {
    // Returning true consumes the double tap, so it opens no menu.
    return true;
  }

  @Override
  public final boolean onDoubleTapEvent(MotionEvent e) {
    return false;
  }
}
