/*
 * Calls AnnotTools.setToolbarVisible(false) on any click. The clicked view is not used, and the
 * toolbar's own hide logic does the rest.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

/** The close button hides the toolbar, which also ends the drawing tool. */
final class AnnotTools$CloseButtonListener implements View.OnClickListener {
   final AnnotTools tools;

   AnnotTools$CloseButtonListener(AnnotTools tools) {
      this.tools = tools;
   }

   @Override
   public final void onClick(View v) {
      this.tools.setToolbarVisible(false);
   }
}
