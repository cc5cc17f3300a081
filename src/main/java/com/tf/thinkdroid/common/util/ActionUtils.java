/*
 * Shows alert dialogs and short toasts from any thread, and records a file as recently used. The
 * UI helpers run their work at once when already on the main thread. Otherwise they post it
 * through Activity.runOnUiThread, so from a background thread with a non-Activity context nothing
 * is shown. addToRecentFiles has two independent steps: it writes a row to the recent-files
 * provider, then sends an intent to a recent-files service. A failure in either step is logged and
 * does not stop the other.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;

import java.io.File;
import java.util.Date;

public final class ActionUtils {

  public static void showAlert(final Context context, final int msgid) {
    if(Looper.getMainLooper().equals(Looper.myLooper())){
      showAlertDialog(context, msgid);
    }else{
      if(context instanceof Activity){
        ((Activity)context).runOnUiThread(new Runnable(){
          @Override
          public void run() {
            showAlertDialog(context, msgid);
          }});
      }
    }
  }

  /**
   * Builds a message-only dialog whose OK button has a null listener, so pressing it just closes
   * the dialog. The dialog cannot be dismissed by touching outside it. It must run on the main
   * thread, which showAlert ensures.
   */
  static void showAlertDialog(Context context, int msgid) {
    AlertDialog ad = new AlertDialog.Builder(context)
      .setMessage(context.getString(msgid)).setPositiveButton(
          context.getString(R.string.ok), null).create();
    ad.setCanceledOnTouchOutside(false);
    ad.show();
  }
  
  /**
   * Inserts a file into the recent files provider and asks the recent files
   * service to add it as well.
   */
  public static void addToRecentFiles(Activity activity, String filePath) {
    if(DebugLog.getDebugEnabled()) {
      Log.d("AndroidSaveAction", "processDocumentExportResult ADDTO_RECENT");
    }
  	        
    File f = new File(filePath);
    // A path that does not exist returns before either step, so neither the provider nor the
    // service hears about it.
    if (!f.exists()) return;

    try {
      final ContentValues initialValues = new ContentValues();
      initialValues.put("state", 1);
      initialValues.put("name", f.getName());

      String formatted;
      // The description is the size text (or the directory label), then ", ", then the formatted
      // modification time.
      if (f.isDirectory()) {
        formatted = activity.getString(R.string.directory);
      } else {
        formatted = android.text.format.Formatter.formatFileSize(activity, f.length());
      }
      formatted += ", ";
      formatted += DeviceUtils.formatDateTime(activity, new Date(f.lastModified()));
      initialValues.put("description", formatted);

      initialValues.put("file_path", f.getPath());

      initialValues.put("file_size", f.length());
      initialValues.put("modify_date", f.lastModified());

      activity.getContentResolver().insert(RecentFilesProvider.getRecentContentUri(activity),
          initialValues);
      // Notifying the same URI lets any observers of the recent list re-query after the insert.
      activity.getContentResolver().notifyChange(RecentFilesProvider.getRecentContentUri(activity), null);
    } catch( Exception e ){
      Log.d("ActionUtils", "no content provider found", e);
    }
    
    try {
      Intent intent = new Intent();
      intent.setAction("com.tf.intent.action.ADDTO_RECENT");
      
      // With debug logging off, the intent is limited to this app's package. With it on, the
      // intent stays implicit and may resolve to a matching service in another package.
      if(!DebugLog.getDebugEnabled()) {
        intent.setPackage(activity.getPackageName());
      }
      intent.setData(Uri.fromFile(new File(filePath)));
      activity.startService(intent); 
    } catch( Exception e ){
      Log.d("ActionUtils", "no service found", e);
    }
  }


  /** Shows the message as a short toast, on the UI thread. */
  public static void showMessage(final Context context, final int msgid) {
    Runnable show = new Runnable() {
      @Override
      public void run() {
        android.widget.Toast.makeText(context, msgid, android.widget.Toast.LENGTH_SHORT).show();
      }
    };
    // Off the main thread with a non-Activity context, the toast is silently dropped.
    if (Looper.getMainLooper().equals(Looper.myLooper())) {
      show.run();
    } else if (context instanceof Activity) {
      ((Activity) context).runOnUiThread(show);
    }
  }
}
