/*
 * Broadcast receiver bound to one dialog fragment; on the unlock broadcast it asks that dialog to
 * show its keyboard again.
 */
package com.tf.thinkdroid.manager.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Raises the dialog's keyboard again when the user unlocks the screen (USER_PRESENT).
 */
final class ScreenUnlockReceiver extends BroadcastReceiver {
    private final TFDialogFragment dialog;

    ScreenUnlockReceiver(TFDialogFragment dialog, byte ignored) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and so is the broadcast while the dialog is not resumed.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && dialog.isResumed()) {
            dialog.checkAndShowKeyboard();
        }
    }
}
