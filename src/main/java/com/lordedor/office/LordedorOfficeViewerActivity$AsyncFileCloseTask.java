/*
 * Runs the activity's closeFile on a background thread; the int result is boxed and returned, but
 * the empty post-execute step does nothing with it.
 */
package com.lordedor.office;

import android.os.AsyncTask;

class LordedorOfficeViewerActivity$AsyncFileCloseTask extends AsyncTask<Void, Integer, Integer> {
   final LordedorOfficeViewerActivity this$0;

   private LordedorOfficeViewerActivity$AsyncFileCloseTask(LordedorOfficeViewerActivity activity) {
      this.this$0 = activity;
   }

   protected Integer doInBackground(Void... params) {
      return Integer.valueOf(this.this$0.closeFile());
   }

   protected void onPostExecute(Integer result) {
   }

   protected void onProgressUpdate(Integer... values) {
   }
}
