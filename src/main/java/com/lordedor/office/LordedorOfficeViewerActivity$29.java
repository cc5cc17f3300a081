package com.lordedor.office;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.tf.thinkdroid.common.dialog.OnOkListener;

import java.io.File;

/**
 * Receives both choices from the send-as-image options dialog and starts the export task.
 */
class LordedorOfficeViewerActivity$29 implements OnOkListener {
   final LordedorOfficeViewerActivity this$0;

   LordedorOfficeViewerActivity$29(LordedorOfficeViewerActivity activity) {
      this.this$0 = activity;
   }

   public void onOk(DialogInterface dialog, int firstChoice, int secondChoice) {
      Log.d("TFLOG", "sendAsImage onOk");
      boolean optionSelected = false;
      // Only a firstChoice of 1 turns the option on; any other value leaves it off.
      if(firstChoice != 0 && firstChoice == 1) {
         optionSelected = true;
      }

      // The image resolution is 72 dpi unless secondChoice is 1, which selects 150.
      int dpi = 72;
      if(secondChoice != 0 && secondChoice == 1) {
         dpi = 150;
      }

      String fileName = (new File(this.this$0.mPath)).getName();
      SendAsImagesTask task = new SendAsImagesTask(this.this$0, this.this$0.mLordedorOfficeView, optionSelected, dpi, fileName);
      // From API 11 plain execute() runs tasks one at a time, so the thread pool lets this export
      // run alongside other tasks.
      if(Build.VERSION.SDK_INT >= 11) {
         Void[] params = new Void[0];
         task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
      } else {
         Void[] params = new Void[0];
         task.execute(params);
      }
   }
}
