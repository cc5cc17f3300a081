/*
 * Completion callback for the text box tool. When the box gesture ends, it asks
 * RenderView.createAnnotation to add the box, labelled with the localized text box string.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

final class RenderView$TextBoxCompletionListener implements CompletionListener {
   final RenderView view;

   RenderView$TextBoxCompletionListener(RenderView view) {
      this.view = view;
   }

   @Override
   public final void onComplete() {
      // Type 7 creates a text box with colour 0 and no text content.
      RenderView.createAnnotation(this.view, 7, this.view.getResources().getString(R.string.tfp_misc_text_box), (String)null, 0);
   }
}
