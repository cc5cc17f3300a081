/*
 * Opens RenderScreen's save-as screen with both flags false. The dialog and button arguments are
 * ignored, so any button wired to this listener has the same effect.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

/**
 * OK on the "read-only file" message of doSave: the annotations go to another file through the
 * save-as screen.
 */
final class RenderView$ReadOnlySaveAsListener implements DialogInterface.OnClickListener {
   final RenderView view;

   RenderView$ReadOnlySaveAsListener(RenderView view) {
      this.view = view;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ((RenderScreen) this.view.context).showSaveAs(false, false);
   }
}
