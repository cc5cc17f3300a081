/*
 * Turns upload progress messages into updates of the upload dialog. Message 1 opens it with the
 * file name, 2 starts a 0–100 progress bar and 3 moves it. Messages 4, 5 and 6 report failure,
 * completion and cancellation through toasts. One ProgressState object is kept and mutated, so
 * message 2 must come before 3 for the maximum and the determinate mode to be set.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tf.thinkdroid.common.R;

import java.text.NumberFormat;

final class UploadMessageHandler extends Handler {
    private ProgressState progressState = new ProgressState();
    private Activity activity;
    private DialogMessageHandler uploadView;

    UploadMessageHandler(Activity a) {
        activity = a;
        uploadView = new DialogMessageHandler(a);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 1) {
            // Show the dialog with the file name.
            Bundle data = msg.getData();
            String title = data.getString("filename");

            String dialogTitle = activity.getString(R.string.msg_uploader_title);
            String dialogText = activity.getString(R.string.msg_uploader_prepared);

            // The dialog request is forwarded as message 5 carrying a DialogInfo rather than
            // called directly, and the user cannot cancel the dialog.
            Message showMsg = new Message();
            showMsg.what = 5;
            DialogInfo info = new DialogInfo();
            info.title = dialogTitle;
            info.fileName = title;
            info.extra = null;
            info.message = dialogText;
            info.cancelable = false;
            showMsg.obj = info;
            uploadView.sendMessage(showMsg);
        } else if (msg.what == 2) {
            // Start progress.
            progressState.indeterminate = false;
            progressState.showProgress = true;
            progressState.progress = 0; // Progress
            progressState.maxProgress = 100; // Max Progress
            progressState.message = activity.getString(R.string.msg_uploader_uploading); // Status Message.

            uploadView.updateProgress(progressState);
        } else if (msg.what == 3) {
            // Update progress.
            int curProgressValue = msg.arg1;

            // arg1 is a percentage: 42 becomes 0.42, which the locale's percent format renders as,
            // e.g., 42%, appended to the uploading text.
            float monitorValue = (float)curProgressValue / 100;
            progressState.progress = (int)curProgressValue;
            progressState.message = activity.getString(R.string.msg_uploader_uploading) + NumberFormat.getPercentInstance().format(monitorValue);

            uploadView.updateProgress(progressState);
        } else if (msg.what == 4) {
            // Failed: arg2 holds the message string id.
            boolean showDismiss = msg.arg1 == 1;

            // Only arg1 == 1 sends message 7 to the dialog handler; the failure toast is shown
            // either way. arg2 must be a valid string resource id, or getString throws.
            if (showDismiss) {
                uploadView.sendEmptyMessage(7);
            }

            int strId = msg.arg2;
            uploadView.showToast(activity.getString(strId));
        } else if (msg.what == 5) {
            // Finished.
            boolean showDismiss = msg.arg1 == 1;

            // Unlike the failure case, the finish toast is shown only together with message 7,
            // when arg1 is 1.
            if (showDismiss) {
                uploadView.sendEmptyMessage(7);
                uploadView.showToast(activity.getString(R.string.msg_uploader_finish));
            }
        } else if (msg.what == 6) {
            // Cancelled.
            uploadView.sendEmptyMessage(7);
            uploadView.showToast(activity.getString(R.string.msg_uploader_cancelled));
        }
    }
}
