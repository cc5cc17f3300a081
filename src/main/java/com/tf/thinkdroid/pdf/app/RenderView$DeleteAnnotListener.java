/*
 * Confirmation handler for deleting one annotation: it asks the document to delete it, redraws on
 * success and shows an operation-failed alert on any exception.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

import com.tf.thinkdroid.pdf.annotation.Annotation2;
import com.tf.thinkdroid.pdf.lib.R;

final class RenderView$DeleteAnnotListener implements DialogInterface.OnClickListener {
   final RenderView view;
   final Annotation2 annotation;

   RenderView$DeleteAnnotListener(RenderView view, Annotation2 annotation) {
      this.view = view;
      this.annotation = annotation;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // A failed removal shows an alert; the document is only marked modified after the removal
      // returns.
      try {
         this.view.viewState.document.deleteAnnotation(this.annotation);
         // The redraw runs only when deleteAnnotation returns normally.
         this.view.redrawAnnotations();
      } catch (Exception e) {
         PdfUiUtils.showMessageDialog(this.view.context, R.string.tfp_err_operation_failed, false, false);
      }

   }
}
