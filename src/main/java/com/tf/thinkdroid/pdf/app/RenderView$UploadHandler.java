/*
 * Turns numbered upload messages into one progress dialog and short toasts, on the thread of the
 * handler's Looper. Message 1 opens the dialog as an indeterminate spinner that cannot be
 * cancelled. Message 2 turns it into a 0 to 100 bar, and message 3 moves that bar. Messages 4, 5
 * and 6 end the upload with a toast and may close the dialog. The dialog field is the only state
 * carried from one message to the next.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.lib.R;

import java.text.NumberFormat;

/**
 * Message 1 must come first; messages 2, 3 and 6 use the dialog it creates.
 */
final class RenderView$UploadHandler extends Handler {
    /**
     * Set by message 1 and never set back to null here; messages 4 and 5 touch it only when arg1
     * is 1.
     */
    private ProgressDialog m_dlgUpProgress;
    final RenderView renderView;

    RenderView$UploadHandler(RenderView renderView) {
        this.renderView = renderView;
    }

    // Drives the upload progress dialog: 1 prepare, 2 start, 3 progress, 4 error, 5 finished, 6 cancelled
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Resources res = this.renderView.context.getResources();
        if (msg.what == 1) {
            // Indeterminate true and cancelable false: the user cannot back out of the prepare
            // step, and the spinner runs until message 2 gives the dialog a maximum.
            this.m_dlgUpProgress = ProgressDialog.show(this.renderView.context, res.getString(R.string.tfp_app_name), res.getString(R.string.tfp_msg_uploader_prepared), true, false);
        } else if (msg.what == 2) {
            // The same dialog becomes a bar from 0 to 100, the range of the percent that message 3
            // carries in arg1.
            this.m_dlgUpProgress.setIndeterminate(false);
            this.m_dlgUpProgress.setMax(100);
            this.m_dlgUpProgress.setMessage(res.getString(R.string.tfp_msg_uploader_uploading));
            this.m_dlgUpProgress.setProgress(0);
        } else if (msg.what == 3) {
            // arg1 is a percent in 0..100; 42 becomes 0.42 and is shown as "42%".
            this.m_dlgUpProgress.setMessage(res.getString(R.string.tfp_msg_uploader_uploading) + NumberFormat.getPercentInstance().format((double) (((float) msg.arg1) / 100.0f)));
            this.m_dlgUpProgress.setProgress(msg.arg1);
        } else if (msg.what == 4) {
            // arg1 equal to 1 dismisses the dialog; arg2 is the string resource id of the error.
            if (msg.arg1 == 1) {
                this.m_dlgUpProgress.dismiss();
            }
            // The toast shows whatever string resource arg2 names, whether or not the dialog was
            // dismissed.
            Toast.makeText(this.renderView.context, res.getString(msg.arg2), Toast.LENGTH_SHORT).show();
        } else if (msg.what == 5) {
            // As in message 4, the dialog closes only when arg1 is 1; the finish toast shows
            // either way.
            if (msg.arg1 == 1) {
                this.m_dlgUpProgress.dismiss();
            }
            Toast.makeText(this.renderView.context, res.getString(R.string.tfp_msg_uploader_finish), Toast.LENGTH_SHORT).show();
        } else if (msg.what == 6) {
            // Cancellation always dismisses, unlike messages 4 and 5, which leave that to arg1.
            this.m_dlgUpProgress.dismiss();
            Toast.makeText(this.renderView.context, res.getString(R.string.tfp_msg_uploader_cancelled), Toast.LENGTH_SHORT).show();
        }
    }
}
