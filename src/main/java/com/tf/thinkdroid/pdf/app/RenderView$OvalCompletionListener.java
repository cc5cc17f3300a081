/*
 * Completion callback for the oval tool. When the oval gesture ends, it asks
 * RenderView.createAnnotation to add the oval, labelled with the localized oval string.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

final class RenderView$OvalCompletionListener implements CompletionListener {
   final RenderView view;

   RenderView$OvalCompletionListener(RenderView view) {
      this.view = view;
   }

   @Override
   public final void onComplete() {
      // Type 13 creates an oval in the drawing colour preference, with no text content.
      RenderView.createAnnotation(this.view, 13, this.view.getResources().getString(R.string.tfp_misc_oval), (String)null, PdfPreferences.getDrawingColor(this.view.getContext()));
   }
}
