/*
 * Completion callback for the line tool. When the line gesture ends, it asks
 * RenderView.createAnnotation to add the line, labelled with the localized line string.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

final class RenderView$LineCompletionListener implements CompletionListener {
   final RenderView view;

   RenderView$LineCompletionListener(RenderView view) {
      this.view = view;
   }

   @Override
   public final void onComplete() {
      // Type 10 creates a line in the drawing colour preference, with no text content.
      RenderView.createAnnotation(this.view, 10, this.view.getResources().getString(R.string.tfp_misc_line), (String)null, PdfPreferences.getDrawingColor(this.view.getContext()));
   }
}
