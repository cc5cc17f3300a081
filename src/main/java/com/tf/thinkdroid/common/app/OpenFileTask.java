/*
 * Opens a document for the launcher activity off the UI thread. onPreExecute shows the optional
 * progress dialog. doInBackground passes two Boolean flags to the activity's openDocument.
 * onPostExecute dismisses the dialog and then either launches with the activity's own intent or
 * shows a failure toast and finishes the activity.
 */
package com.tf.thinkdroid.common.app;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.tf.thinkdroid.common.R;

final class OpenFileTask extends AsyncTask<Object, Object, Object> {

    /**
     * Create OpenFileTask
     * @param parent - the parent activity
     */
    public OpenFileTask(TFLauncherActivity parent, ProgressDialog progressDialog, Handler handler) {
        this.activity = parent;
        this.progressDialog = progressDialog;
        this.handler = handler;
    }
    
    /**
     * Show progress dialog
     */
    protected final void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.setMessage(activity.getString(R.string.msg_processing));
            progressDialog.show();
        }
    }

    /**
     * Prepare parameters and call the parent method to open a document
     */
    protected final Object doInBackground(Object[] objs) {
        // get parameters for openDocument()
        Object[] params = objs;
        
        // The caller must pass a Boolean[] itself, for example execute(new Boolean[]{a, b}), with
        // at least two elements; a plain Object[] fails this cast.
        Boolean[] flags = (Boolean[]) params;
        if (activity.openDocument(flags[0], flags[1])) return Boolean.TRUE;
        
        // if failed
        return Boolean.FALSE;
    }
    
    /**
     * Dismiss progress dialog
     * Launch target activity
     */
    protected final void onPostExecute(Object result) {
        // doInBackground only returns Boolean.TRUE or Boolean.FALSE, so unboxing this below cannot
        // meet null.
        Boolean openSucceeded = (Boolean) result;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (openSucceeded) {
            activity.prepareAndLaunch(activity.getIntent());
        } else {
            String errorMassage = activity.getString(R.string.msg_failed_to_open);
            Toast.makeText(activity, errorMassage, Toast.LENGTH_SHORT).show();
            // On failure the launcher is closed rather than left open with no document.
            activity.finish();
        }
    }
    
    final TFLauncherActivity activity;
    private ProgressDialog progressDialog = null;
    private Handler handler = null;
}
