/*
 * Makes a long press drag the annotation tool panel. The press records the panel's position and
 * installs a touch listener on the pressed view. That listener moves the panel with the raw finger
 * position and removes itself when the finger lifts.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * A long press on the annotation toolbar (or one of its buttons) picks the toolbar up: it then
 * follows the finger until it is let go, and is kept inside its parent.
 */
final class ToolLongClickListener implements View.OnLongClickListener {
   final AnnotTools tools;

   ToolLongClickListener(AnnotTools tools, byte unused) {
      this.tools = tools;
   }

   @Override
   public final boolean onLongClick(View v) {
      // origin: where the toolbar was; touchPoint (set on the press) is the finger within it.
      this.tools.origin.set((int) this.tools.getX(), (int) this.tools.getY());
      v.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
               // Raw coordinates are screen-based: subtracting touchPoint gives the panel's new
               // screen corner, and subtracting the parent's screen position turns it into parent
               // coordinates; raw x 500, touchPoint x 40 and parent at x 100 give x 360.
               float x = event.getRawX() - tools.touchPoint.x;
               float y = event.getRawY() - tools.touchPoint.y;
               int[] parent = new int[2];
               ((View) tools.getParent()).getLocationOnScreen(parent);
               tools.setX(x - parent[0]);
               tools.setY(y - parent[1]);
               return true;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
               // The listener removes itself, so later touches on the view get their normal
               // handling; keepInBounds then pulls the panel back inside its parent.
               view.setOnTouchListener(null);
               tools.keepInBounds();
               return true;
            }
            return false;
         }
      });
      // Returning true consumes the long press, so no click follows it.
      return true;
   }
}
