/*
 * Dialog key listener that turns the Back key into EncodingCallback.onCancel.
 */
package com.tf.thinkdroid.common.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class EncodingBackKeyListener implements DialogInterface.OnKeyListener {
    final  EncodingCallback callback;

    EncodingBackKeyListener(final EncodingCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Back is consumed on both down and up so the dialog does not act on it itself; the
        // callback fires only on up, once per press, and other keys are left to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                callback.onCancel();
            }
            return true;
        }
        return false;
    }
}
