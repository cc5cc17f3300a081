/*
 * Dialog button handler that either closes the document, saving or not as fixed at construction,
 * or closes it unsaved and hands a pending intent on to the owning RenderScreen.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;
import android.content.Intent;

final class RenderView$CloseDocListener implements DialogInterface.OnClickListener {
   final RenderView view;
   final boolean closeApp;
   final boolean saveBeforeClose;
   final Intent continueIntent;

   RenderView$CloseDocListener(RenderView view, boolean closeApp, boolean saveBeforeClose, Intent continueIntent) {
      this.view = view;
      this.closeApp = closeApp;
      this.saveBeforeClose = saveBeforeClose;
      this.continueIntent = continueIntent;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // A true closeApp makes continueIntent ignored; with neither set, the click does nothing.
      if(this.closeApp) {
         // The which argument is ignored, so every button this listener is attached to acts the
         // same.
         this.view.closeDoc(this.saveBeforeClose);
      } else if(this.continueIntent != null) {
         // The document closes without saving before the new intent is handled.
         this.view.closeDoc(false);
         ((RenderScreen)this.view.context).onNewIntentContinued(this.continueIntent, true);
      }

   }
}
