/*
 * Completion callback that creates a type 11 annotation through RenderView.createAnnotation with a
 * null fourth argument; the drawing colour preference is read when onComplete runs, not when the
 * listener is built.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

final class RenderView$ArrowCompletionListener implements CompletionListener {
   final RenderView view;

   RenderView$ArrowCompletionListener(RenderView view) {
      this.view = view;
   }

   @Override
   public final void onComplete() {
      // Type 11 uses the same "line" label as type 10 and the drawing colour preference.
      RenderView.createAnnotation(this.view, 11, this.view.getResources().getString(R.string.tfp_misc_line), (String)null, PdfPreferences.getDrawingColor(this.view.getContext()));
   }
}
