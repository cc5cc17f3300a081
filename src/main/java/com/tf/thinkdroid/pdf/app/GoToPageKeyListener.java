package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/**
 * The key listener to pretend the onOkClickListener 
 */
final class GoToPageKeyListener implements View.OnKeyListener {
    final GoToPageDialog owner;

    GoToPageKeyListener(GoToPageDialog owner) {
        this.owner = owner;
    }

    /**
     * Enter on the page field acts as the OK button, so the same validation and suppressed dismiss
     * apply.
     */
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any time the Enter key is pressed, just pretend they clicked OK!
        if((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            Button okBtn = owner.getButton(AlertDialog.BUTTON_POSITIVE);
            if (okBtn != null) {
                // performClick does nothing while the button is disabled, so Enter on an empty
                // field has no effect.
                okBtn.performClick();
            }
            // Both Enter down and Enter up are consumed here, so the field never receives a
            // newline.
            return true;
        }

        return false;
    }
}
