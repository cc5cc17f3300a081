package com.lordedor.office;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Handles the choice in the send dialog: index 0 sends the file as it is, index 1 sends pages as
 * images.
 */
class LordedorOfficeViewerActivity$28 implements DialogInterface.OnClickListener {
   final LordedorOfficeViewerActivity this$0;

   LordedorOfficeViewerActivity$28(LordedorOfficeViewerActivity activity) {
      this.this$0 = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      switch(which) {
         case 0:
            this.this$0.sendOriginalFile();
            return;
         case 1:
            Log.d("TFLOG", "onClick sendAsImage() before log");
            this.this$0.sendAsImage();
            Log.d("TFLOG", "onClick sendAsImage() after log");
            return;
         default:
      }
   }
}
