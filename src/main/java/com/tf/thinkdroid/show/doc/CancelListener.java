/*
 * Dialog cancel handler that unblocks a loader thread. The loader waits on the OpenTask's monitor
 * for a password; this handler writes the cancelled flag and a null password into the task, then
 * wakes the loader so it reads them.
 */
package com.tf.thinkdroid.show.doc;

import android.content.DialogInterface;

/**
 * Cancel of the password dialog (kind 0): marks the OpenTask cancelled, leaves the password unset
 * and wakes the loader thread waiting in loadBinary, which then fails the decryption.
 */
final class CancelListener implements DialogInterface.OnCancelListener {
    final OpenTask openTask;
    final byte kind;

    CancelListener(OpenTask openTask, byte kind) {
        this.openTask = openTask;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Kinds other than 0 ignore the cancel entirely.
        if (kind == 0) {
            openTask.cancelled = true;
            openTask.password = null;
            // notify needs the task's own monitor, the same object the loader waits on; without it
            // the call throws IllegalMonitorStateException.
            synchronized (openTask) {
                openTask.notify();
            }
        }
    }
}
