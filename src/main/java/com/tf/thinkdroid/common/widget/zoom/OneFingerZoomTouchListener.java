package com.tf.thinkdroid.common.widget.zoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class OneFingerZoomTouchListener implements View.OnTouchListener {
  private final OneFingerZoomControls zoomControls;
  private final int touchSlopSquared;

  OneFingerZoomTouchListener(OneFingerZoomControls zoomControl, Context context) {
    this.zoomControls = zoomControl;
    
    int touchSlop;
    if (context == null) {
      // Without a context, the unscaled touch slop is used.
      touchSlop = ViewConfiguration.getTouchSlop();
    } else {
      ViewConfiguration configuration = ViewConfiguration.get(context);
      touchSlop = configuration.getScaledTouchSlop();
    }
    // Stored squared so the move check can compare squared distances without a square root.
    touchSlopSquared = touchSlop * touchSlop;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      /// Creates anchor point for later requests
      zoomControls.anchorX = (int) event.getRawX();
      zoomControls.anchorY = (int) event.getRawY();
      
      // Posts long click handler to create ViewGroup to show zoom in, zoom out and menu controls
      zoomControls.handler.postDelayed(zoomControls.longPressCallback, ViewConfiguration.getLongPressTimeout());
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      // Kills all delayed messages
      zoomControls.handler.removeCallbacks(zoomControls.longPressCallback);
      
      // Pass this event to controls?
      if (zoomControls.popupWindow.isShowing()) {
          // Fire handler and check for end-of-gesture
          zoomControls.handleTouch((int) event.getRawX(), (int) event.getRawY(), true);
      }
      // Always called on UP; it returns at once if the popup is not showing.
      zoomControls.hideControls();
      
      if (zoomControls.hasMenuButton) {
        // Checking menu button click
        int locX = (int) event.getX();
        int locY = (int) event.getY();
        
        boolean hit = false;
        if (zoomControls.popupWindow.isShowing()) {
          int xLeft = zoomControls.menuButton.getLeft(); 
          int xRight = zoomControls.menuButton.getRight();
          int yTop = zoomControls.menuButton.getTop();
          int yBottom = zoomControls.menuButton.getBottom();
          hit = (locX >= xLeft) && (locX <= xRight) 
              && (locY >= yTop) && (locY <= yBottom);
        }
        if (hit) {
          zoomControls.resetAndDismiss();
        }
      }
  } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      if (zoomControls.popupWindow.isShowing()) {
        // While the popup shows, MOVE events drive zooming, and the result decides whether this
        // event is consumed.
        return zoomControls.handleTouch((int) event.getRawX(), (int) event.getRawY(), false);
      } else {
        /// Cancels delaying callback in case long press action is canceled by larger move offset
        int deltaX = (int) (zoomControls.anchorX - event.getRawX());
        int deltaY = (int) (zoomControls.anchorY - event.getRawY());
        // A move beyond the slop cancels the pending long press, like a plain scroll.
        boolean beyondTolerance = ((deltaX * deltaX) + (deltaY * deltaY)) > this.touchSlopSquared;
        if (beyondTolerance) {
          zoomControls.handler.removeCallbacks(zoomControls.longPressCallback);
          zoomControls.resetAndDismiss();
          return false;
        }
      }
  } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
      // Kills the pending long press when the gesture is cancelled
      zoomControls.handler.removeCallbacks(zoomControls.longPressCallback);
  }
      
      return true;
  }
}
