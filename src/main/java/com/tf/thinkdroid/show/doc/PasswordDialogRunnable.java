/*
 * Runs on the UI thread to show a cancelable password dialog for an OpenTask that is waiting.
 * Cancelling goes to CancelListener, and dismissal goes to PasswordDismissListener, which hands
 * the input back.
 */
package com.tf.thinkdroid.show.doc;

import com.tf.thinkdroid.common.dialog.TextInputDialog;
import com.tf.thinkdroid.show.ShowActivity;

final class PasswordDialogRunnable implements Runnable {
    final OpenTask openTask;
    final ShowActivity activity;

    PasswordDialogRunnable(OpenTask openTask, ShowActivity activity){
        this.openTask = openTask;
        this.activity = activity;
    }

    public final void run() {
        TextInputDialog dialog = new TextInputDialog(activity);
        dialog.setPasswordMode(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new CancelListener(openTask, (byte) 0));
        dialog.setOnDismissListener(new PasswordDismissListener(this));
        dialog.show();
    }

}
