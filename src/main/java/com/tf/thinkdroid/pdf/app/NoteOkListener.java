package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

/**
 * This listener is used for the OK button in a Note dialog.
 * If the input is changed or the force-save flag is true, it calls the listener.
 */
final class NoteOkListener implements DialogInterface.OnClickListener {
    final NoteDialog owner;

    NoteOkListener(NoteDialog owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String newText = owner.editText.getText().toString();
        // If the original text was null, any entry, even an empty one, counts as changed.
        if (owner.listener != null && (owner.forceSave || !newText.equals(owner.originalText)))
            owner.listener.onSubmit(newText);
    }
}
