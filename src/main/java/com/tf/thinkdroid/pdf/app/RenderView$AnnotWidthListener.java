/*
 * Width-list click handler for the selected annotation: it maps the tapped item to a border width,
 * saves that width as the default for the annotation's kind (text box type 7, freehand type 18,
 * otherwise drawing) and applies it to the annotation.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

import com.tf.thinkdroid.pdf.annotation.Annotation2;

final class RenderView$AnnotWidthListener implements DialogInterface.OnClickListener {
   final RenderView view;
   final Annotation2 drawSettings;

   RenderView$AnnotWidthListener(RenderView view, Annotation2 drawSettings) {
      this.view = view;
      this.drawSettings = drawSettings;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // 1.0 is kept for index 2 and for any index above 6.
      float width = 1.0F;
      int index = which;
      // Outside text box mode the list has no "0" entry, so shift the index
      if(this.drawSettings.getType() != 7) {
         // Example: for a type other than 7, which 0 becomes index 1 and width 0.5, while which 1
         // becomes index 2 and keeps 1.0.
         index = which + 1;
      }

      switch(index) {
      case 0:
         width = 0.0F;
         break;
      case 1:
         width = 0.5F;
         break;
      case 2:
      default:
         break;
      case 3:
         width = 2.0F;
         break;
      case 4:
         width = 3.0F;
         break;
      case 5:
         width = 5.0F;
         break;
      case 6:
         width = 9.0F;
      }

      // Freehand is type 18 here, while RenderView$DrawWidthListener checks draw mode 2 for freehand.
      if(this.drawSettings.getType() == 7) {
         PdfPreferences.setTextBoxBorderWidth(this.view.getContext(), width);
      } else if(this.drawSettings.getType() == 18) {
         PdfPreferences.setFreehandWidth(this.view.getContext(), width);
      } else {
         PdfPreferences.setDrawingWidth(this.view.getContext(), width);
      }

      // The width goes both into the stored preference and onto the selected annotation, then the
      // controller and the page are refreshed.
      this.drawSettings.setBorderWidth(width);
      // The manager is told of the change only after setBorderWidth, so it receives the annotation
      // with the new width.
      this.view.viewState.document.annotationManager.updateAnnotation(this.drawSettings);
      this.view.redrawAnnotations();
      this.view.onInteractionChanged();
   }
}
