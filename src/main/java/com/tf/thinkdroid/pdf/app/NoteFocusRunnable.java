/*
 * Posted by NoteDialog.show with a 100 ms delay, it focuses the note text box and asks the input
 * method to show the keyboard.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Display soft keyboard with focus on the text box.
 */
final class NoteFocusRunnable implements Runnable {
    final NoteDialog owner;

    NoteFocusRunnable(NoteDialog owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)owner.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(owner.editText, 0);
    }
}
