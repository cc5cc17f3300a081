/*
 * Turns a pick in the line-width dialog into a width and saves it to the preference for the view's
 * current draw mode, then applies that mode again. The list position shifts by one outside mode 7,
 * so one position gives different widths in different modes.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$DrawWidthListener implements DialogInterface.OnClickListener {
   final RenderView view;

   RenderView$DrawWidthListener(RenderView view) {
      this.view = view;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Index 2, and any index outside 0 to 6, keeps this default width of 1.0.
      float width = 1.0F;
      // Example: in mode 3, position 2 becomes index 3 and gives a width of 2.0, while in mode 7
      // position 2 stays index 2 and keeps 1.0.
      int index = which;
      // Outside text box mode the list has no "0" entry, so shift the index
      if(this.view.drawMode != 7) {
         index = which + 1;
      }

      // The case order follows the dialog's list positions, not the width values, so index 2 falls
      // through to default.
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

      // Modes 7 and 2 each have their own width preference, and every other mode shares the
      // drawing width.
      if(this.view.drawMode == 7) {
         PdfPreferences.setTextBoxBorderWidth(this.view.getContext(), width);
      } else if(this.view.drawMode == 2) {
         PdfPreferences.setFreehandWidth(this.view.getContext(), width);
      } else {
         PdfPreferences.setDrawingWidth(this.view.getContext(), width);
      }

      // Setting the current mode again makes the new width preference take effect.
      this.view.setDrawMode(this.view.drawMode);
   }
}
