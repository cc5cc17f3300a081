/*
 * Dialog fragment that shows an indeterminate spinner and starts the set-up task the first time it
 * starts. The fragment is retained across configuration changes and cannot be cancelled by the
 * user, so the task is created only once per fragment.
 */
package com.tf.thinkdroid.common.font;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.tf.thinkdroid.common.R;

/**
 * Shows progress while InitFontTask sets up the fonts and the secondary code (kept in
 * storagePath), then tells its callback how it ended.
 */
public class InitializeFontProgressDialog extends DialogFragment {

    final String storagePath;
    public Activity hostActivity;
    public InitFontCallback callback;
    private InitFontTask task;

    public InitializeFontProgressDialog() {
        // The no-argument form is the one the platform uses to recreate a fragment; it leaves the
        // storage path null.
        this(null);
    }

    public InitializeFontProgressDialog(String storagePath) {
        this.storagePath = storagePath;
        setCancelable(false);
        // Retained, so the task field survives a rotation and the new activity's onStart does not
        // start a second task.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.msg_processing));
        dialog.setIndeterminate(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible; this null check keeps it to one
        // task per fragment.
        if (task == null) {
            task = new InitFontTask(this);
            // The thread pool executor lets the task run beside other AsyncTasks instead of
            // queueing behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
