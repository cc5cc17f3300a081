/*
 * Completion callback for the rectangle tool. When the rectangle gesture ends, it asks
 * RenderView.createAnnotation to add the rectangle, labelled with the localized rectangle string.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

final class RenderView$RectangleCompletionListener implements CompletionListener {
   final RenderView view;

   RenderView$RectangleCompletionListener(RenderView view) {
      this.view = view;
   }

   @Override
   public final void onComplete() {
      // Type 12 creates a rectangle in the drawing colour preference, with no text content.
      RenderView.createAnnotation(this.view, 12, this.view.getResources().getString(R.string.tfp_misc_rectangle), (String)null, PdfPreferences.getDrawingColor(this.view.getContext()));
   }
}
