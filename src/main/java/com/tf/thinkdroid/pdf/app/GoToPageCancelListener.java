package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * The listener to hide the soft input from input method when cancel button is pressed.
 */
final class GoToPageCancelListener implements DialogInterface.OnClickListener {
    final GoToPageDialog owner;

    /**
     * Hides the keyboard that the focus runnable opened, since the dialog closing alone may leave
     * it up.
     */
    GoToPageCancelListener(GoToPageDialog owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.pageEdit.getWindowToken(), 0);
    }
}
