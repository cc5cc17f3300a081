package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

/**
 * This listener is used for the cancel button in Note dialog.
 */
final class NoteCancelListener implements DialogInterface.OnClickListener {
    final NoteDialog owner;

    NoteCancelListener(NoteDialog owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Cancelling rather than dismissing triggers any cancel listener on the dialog.
        owner.cancel();
    }
}
