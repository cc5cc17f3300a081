package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcAction;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionData;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Maps arrow, page-up/down and move-home key codes from scrollKeyCode to scrolling of the book
 * view. Other codes are ignored.
 */
public final class ScrollKeyAction extends CalcAction {
   public ScrollKeyAction(TFActivity activity, int actionId) {
      super(activity, actionId);
   }

   @Override
   protected final void doIt(ActionData actionData) {
      if(actionData != null) {
         int keyCode = ((Integer)actionData.get("scrollKeyCode")).intValue();
         BookView sheet = this.getCalcActivity().getBookView();
         switch(keyCode) {
         case 19:
            sheet.scrollUp();
            break;
         case 20:
            sheet.scrollDown();
            break;
         case 21:
            sheet.scrollLeft();
            break;
         case 22:
            sheet.scrollRight();
            break;
         case 92:
            sheet.pageUp();
            break;
         case 93:
            sheet.pageDown();
            break;
         case 122:
            // Home scrolls to position 0.
            sheet.scrollHome(0);
         }
      }

   }
}
