/*
 * When the password dialog is dismissed and the task is not cancelled, copies the dialog's last
 * input into OpenTask.password. It then notifies the task's monitor to wake the thread waiting in
 * loadBinary.
 */
package com.tf.thinkdroid.show.doc;

import android.content.DialogInterface;

import com.tf.thinkdroid.common.dialog.TextInputDialog;

final class PasswordDismissListener implements DialogInterface.OnDismissListener {
    final PasswordDialogRunnable runnable;

    PasswordDismissListener(PasswordDialogRunnable runnable){
        this.runnable = runnable;
    }

    public final void onDismiss(DialogInterface di) {
        if (!runnable.openTask.cancelled) {
            TextInputDialog passwordDialog = (TextInputDialog) di;
            runnable.openTask.password = passwordDialog.getLastInput();

            synchronized (runnable.openTask) {
                runnable.openTask.notify();
            }
        }
    }

}
