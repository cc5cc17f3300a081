/*
 * Passes any click to AnnotTools.selectTool with the freehand button, so all tool buttons share
 * one selection logic. The clicked view is ignored.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

/** A click on the tool's button selects the tool (or deselects it when it is selected). */
final class AnnotTools$FreehandButtonListener implements View.OnClickListener {
   final AnnotTools tools;

   AnnotTools$FreehandButtonListener(AnnotTools tools) {
      this.tools = tools;
   }

   @Override
   public final void onClick(View v) {
      this.tools.selectTool(this.tools.freehandButton);
   }
}
