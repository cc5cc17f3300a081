package com.lordedor.office;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Runs a find-next from the search field on either the IME search action or an enter key press.
 */
class LordedorOfficeViewerActivity$24 implements TextView.OnEditorActionListener {
   final LordedorOfficeViewerActivity this$0;

   LordedorOfficeViewerActivity$24(LordedorOfficeViewerActivity activity) {
      this.this$0 = activity;
   }

   public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      boolean handled = true;
      boolean result;
      // 3 is the search IME action, 66 the enter key
      if((actionId & 255) == 3) {
         this.this$0.findNext();
         this.this$0.hideSoftInput(view);
         result = handled;
      } else {
         // When the action is not search, event is dereferenced directly, so a null event here
         // would throw.
         int action = event.getAction();
         result = false;
         // 0 is ACTION_DOWN, so a press triggers one search and its matching key-up does not.
         if(action == 0) {
            int keyCode = event.getKeyCode();
            result = false;
            if(keyCode == 66) {
               this.this$0.findNext();
               this.this$0.hideSoftInput(view);
               result = handled;
            }
         }
      }

      return result;
   }
}
