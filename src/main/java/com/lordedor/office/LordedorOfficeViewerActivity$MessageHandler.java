/*
 * Carries save-as and install-data events from other threads to the activity. Each post method
 * builds a Message with a code from 1 to 5, puts the save-as value in arg1, and sends it.
 * handleMessage runs on the thread whose Looper the handler was bound to when it was built, and
 * calls the matching activity callback.
 */
package com.lordedor.office;

import android.os.Handler;
import android.os.Message;

class LordedorOfficeViewerActivity$MessageHandler extends Handler {
   final LordedorOfficeViewerActivity this$0;

   LordedorOfficeViewerActivity$MessageHandler(LordedorOfficeViewerActivity activity) {
      this.this$0 = activity;
   }

   public void handleMessage(Message message) {
      // SaveAsThread sends done with 100 on success and -1 on an I/O failure; unknown codes are
      // dropped.
      switch(message.what) {
      case 1:
         int startValue = message.arg1;
         this.this$0.onSaveAsStart(startValue);
         return;
      case 2:
         int progress = message.arg1;
         this.this$0.onSaveAsProgress(progress);
         return;
      case 3:
         int doneValue = message.arg1;
         this.this$0.onSaveAsDone(doneValue);
         return;
      case 4:
         this.this$0.onInstallAppDataStart();
         return;
      case 5:
         this.this$0.onInstallAppDataDone();
         return;
      default:
      }
   }

   public void installAppDataDone() {
      Message message = new Message();
      message.what = 5;
      this.sendMessage(message);
   }

   public void installAppDataStart() {
      Message message = new Message();
      message.what = 4;
      this.sendMessage(message);
   }

   public void saveAsDone(int value) {
      Message message = new Message();
      message.what = 3;
      message.arg1 = value;
      this.sendMessage(message);
   }

   public void saveAsProgress(int value) {
      Message message = new Message();
      message.what = 2;
      message.arg1 = value;
      this.sendMessage(message);
   }

   public void saveAsStart(int value) {
      Message message = new Message();
      message.what = 1;
      message.arg1 = value;
      this.sendMessage(message);
   }
}
