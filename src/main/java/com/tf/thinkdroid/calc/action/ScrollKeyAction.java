/*
 * Maps direction, page and Move Home key codes onto the matching scrolling calls of the book view;
 * unlike cursor movement, the selection is not touched.
 */
package com.tf.thinkdroid.calc.action;

import android.view.KeyEvent;

import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ScrollKeyAction extends CalcAction {
   public ScrollKeyAction(TFActivity activity, int actionId) {
      super(activity, actionId);
   }

   @Override
   protected final void doIt(ActionData actionData) {
      if(actionData != null) {
         // The key code must be an Integer under "scrollKeyCode"; a null actionData or any
         // unlisted key code does nothing.
         int keyCode = ((Integer)actionData.get("scrollKeyCode")).intValue();
         BookView sheet = this.getCalcActivity().getBookView();
         switch(keyCode) {
         case KeyEvent.KEYCODE_DPAD_UP:
            sheet.scrollUp();
            break;
         case KeyEvent.KEYCODE_DPAD_DOWN:
            sheet.scrollDown();
            break;
         case KeyEvent.KEYCODE_DPAD_LEFT:
            sheet.scrollLeft();
            break;
         case KeyEvent.KEYCODE_DPAD_RIGHT:
            sheet.scrollRight();
            break;
         case KeyEvent.KEYCODE_PAGE_UP:
            sheet.pageUp();
            break;
         case KeyEvent.KEYCODE_PAGE_DOWN:
            sheet.pageDown();
            break;
         case KeyEvent.KEYCODE_MOVE_HOME:
            // Home is the only scrolling call that takes an argument, and it is given 0.
            sheet.scrollHome(0);
         }
      }

   }
}
