/*
 * Opens the activity's file on a background thread, with a wake lock held and the title-bar
 * spinner shown for the whole run. openFile gets the task itself, so it can report steps through
 * sendMessage, which publishProgress relays to the UI thread. When the task ends, the result is
 * stored, the activity refreshes its open result, the task reference is cleared and the wake lock
 * is released.
 */
package com.lordedor.office;

import android.os.AsyncTask;
import android.util.Log;

import com.tf.thinkdroid.common.util.DeviceUtils;

class LordedorOfficeViewerActivity$AsyncFileOpenTask extends AsyncTask<Void, Integer, Integer> {
   final LordedorOfficeViewerActivity this$0;

   LordedorOfficeViewerActivity$AsyncFileOpenTask(LordedorOfficeViewerActivity activity) {
      this.this$0 = activity;
   }

   public void sendMessage(int what) {
      Integer[] progress = new Integer[]{Integer.valueOf(what)};
      this.publishProgress(progress);
   }

   protected Integer doInBackground(Void... params) {
      return this.this$0.openFile(this);
   }

   protected void onPostExecute(Integer result) {
      if(Constants.DEBUG) {
         Log.d("LordedorViewerActivity", "AsyncFileOpenTask.onPostExecute");
      }

      this.this$0.mResult = result;
      this.this$0.updateOpenResult();
      this.this$0.mFileOpenTask = null;
      DeviceUtils.releaseWakeLock(this.this$0.mWakeLock);
      this.this$0.setProgressBarIndeterminateVisibility(false);
   }

   protected void onPreExecute() {
      DeviceUtils.acquireWakeLock(this.this$0.mWakeLock);
      this.this$0.setProgressBarIndeterminateVisibility(true);
   }

   protected void onProgressUpdate(Integer... values) {
      // Only codes 4 and 5, install-data start and done, are acted on; any other code is ignored.
      if(values.length == 0) {
         return;
      } else {
         int what = values[0].intValue();
         switch(what) {
         case 4:
            this.this$0.onInstallAppDataStart();
            return;
         case 5:
            this.this$0.onInstallAppDataDone();
            return;
         default:
         }
      }
   }
}
