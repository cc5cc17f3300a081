/*
 * Callback for a background save run by a SaveController. It drives the owner's shared progress
 * dialog and reacts to the outcome. onPreExecute sets up and shows the dialog, onProgressUpdate
 * moves its bar, and onPostExecute dismisses it and reports success or failure. After a success,
 * onPostExecute either registers a local save or offers the file by mail. Several decisions read
 * state owned by the controller: the export task's format and pageRects, and the localSave flag.
 */
package com.tf.thinkdroid.calc.action;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.branonia.clientlib.BranoniaConnect;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.calc.viewer.R;
import com.tf.thinkdroid.common.concurrent.TaskCallbackAdapter;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.FilePathUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.ProductUtils;

import java.io.File;

/**
 * Background task for saving.
 */
public final class ExportTask extends TaskCallbackAdapter<Integer, Object> {
    /** Owning {@code SaveController} */
    final SaveController owner;
    
    /** Display name of the file to export */
    String displayName;
    
    /** Path of the file to export */
    String filePath;
    
    /** {@code true} for sending mail */
    boolean sendMail;

    /**
     * displayName appears in the progress and success messages and is passed to the mail intent.
     * filePath is the file that is registered, scanned or attached.
     */
    public ExportTask(SaveController owner, String displayName, String filePath, boolean sendMail) {
        this.owner = owner;
        this.displayName = displayName;
        this.filePath = filePath;
        this.sendMail = sendMail;
    }

    @Override
    public final void onPreExecute() {
        // Dialog work is posted to the activity's handler, so it runs on that handler's thread
        // even when this callback fires elsewhere.
        owner.activity.getHandler().post(new Runnable() {
            @Override
            public final void run() {
                // Format 0 shows a generic saving message with a non-indeterminate spinner and
                // returns early. Every other format gets an indeterminate spinner whose message
                // names the file.
                if (owner.exportTask.format == 0) {
                    String message = owner.activity.getString(R.string.msg_saving_general);
                    owner.progressDialog.setMessage(message);
                    owner.progressDialog.setIndeterminate(false);
                    owner.progressDialog.setCanceledOnTouchOutside(false);
                    owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    owner.progressDialog.show();
                    return;
                }

                owner.progressDialog.setIndeterminate(true);
                owner.progressDialog.setCanceledOnTouchOutside(false);
                owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                String message = String
                        .format(owner.activity.getString(R.string.msg_saving), displayName);
                owner.progressDialog.setMessage(message);
                owner.progressDialog.show();
            }
        });
    }

    @Override
    public final void onPostExecute(final Object result) {
        owner.activity.getHandler().post(new Runnable() {
            @Override
            public final void run() {
                // The dialog is dismissed first, so it closes on both the failure path and the
                // success path.
                owner.progressDialog.dismiss();

                // A Throwable result means the save failed. Only the failure message is shown: no
                // recent-file entry, no media scan, no mail and no save notification.
                if (result instanceof Throwable) {
                    owner.activity.showMessage(owner.activity
                            .getString(R.string.msg_failed_to_save), false);
                    return;
                }

                // The "saved to" message appears only when the export produced at least one page
                // rectangle. With zero pages no success message is shown.
                if (owner.exportTask.pageRects.size() != 0) {
                    owner.activity.showMessage(
                            String.format(owner.activity.getString(R.string.msg_saved_to),
                                    displayName),
                            false);
                }

                // A local save is added to recent files and scanned. Otherwise mail is offered
                // only when it was requested and the format is not 2.
                if (owner.localSave) {
                    ActionUtils.addToRecentFiles(owner.activity, filePath);
                    // register the saved file with the media scanner
                    MediaScanHelper.scanPath(owner.activity, filePath);
                } else if (sendMail && owner.exportTask.format != 2) {
                    sendFileByMail(displayName, filePath);
                }
                
                // Failures from the save-completed notification are caught here, so they cannot
                // escape the posted runnable.
                try {
                    if (ProductUtils.isAmDriveBuild(owner.activity)) {
                        BranoniaConnect.notifySaveCompleted(owner.activity, filePath);
                        Log.d("CalcViewerExporter", "sendBroadcast branonia intent..");
                    }
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a mail intent for the saved file and starts it only if some activity can handle it.
     * Both branches return without sending when there are no page rectangles or the save was
     * local. An exception while building the intent is logged and aborts the send.
     */
    private void sendFileByMail(String displayName, String filePath) {
        File file = new File(filePath);
        Intent intent;
        // When a file provider is required, the file is shared as a content URI. Otherwise it is
        // shared as a plain file URI.
        if (FeatureFlags.isFileProviderRequired()) {
            Uri uri = TFFileProvider.getUriForFile(owner.activity,
                    FilePathUtils.getFileProviderAuthority(owner.activity), file);
            try {
                if (owner.exportTask.pageRects.size() <= 0 || owner.localSave) {
                    return;
                }
                intent = IntentUtils.createSendMailIntent(owner.activity, uri, displayName);
                // The read grant lets the receiving mail app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
                CalcLog.error("failed to send mail", e);
                return;
            }
        } else {
            Uri uri = Uri.fromFile(file);
            try {
                if (owner.exportTask.pageRects.size() <= 0 || owner.localSave) {
                    return;
                }
                intent = IntentUtils.createSendMailIntent(owner.activity, uri, displayName);
            } catch (Exception e) {
                e.printStackTrace();
                CalcLog.error("failed to send mail", e);
                return;
            }
        }
        IntentUtils.startActivityIfResolvable(owner.activity, intent);
    }

    /**
     * Nothing is done on cancellation.
     */
    @Override
    public final void onCancelled() {
    }

    @Override
    public final void onProgressUpdate(Integer[] progress) {
        // progress[0] is the total and progress[1] is the current value. For example, {10, 3} sets
        // the maximum to 10 and the position to 3.
        int total = progress[0];
        int progressValue = progress[1];

        owner.progressDialog.setMax(total);
        owner.progressDialog.setProgress(progressValue);
    }
}
