/*
 * Key listener for a text field inside an AlertDialog that makes the Enter key act as the dialog's
 * positive button.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/**
 * Enter key listener for the text field inside the dialog.
 */
final class RenderView$DialogEnterKeyListener implements View.OnKeyListener {
    final AlertDialog alertDialog;
    final RenderView renderView;

    RenderView$DialogEnterKeyListener(RenderView renderView, AlertDialog alertDialog) {
        this.renderView = renderView;
        this.alertDialog = alertDialog;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Releasing Enter presses the dialog's positive button
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_ENTER) {
            // Only the key-up of Enter is handled, so the down event still reaches the field and
            // the click fires once per press.
            return false;
        }
        Button positiveButton = this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // getButton gives null when the dialog has no positive button; the key is still consumed
        // in that case.
        if (positiveButton != null) {
            positiveButton.performClick();
        }
        return true;
    }
}
