/*
 * Posted with a 100 ms delay by GoToPageDialog.focusPageEdit, it focuses the page field, then asks
 * the input method, through SoftKeyboardUtils, to show the keyboard for it.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftKeyboardUtils;

final class GoToPageFocusRunnable implements Runnable {
    final GoToPageDialog owner;

    GoToPageFocusRunnable(GoToPageDialog owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.pageEdit.requestFocus();
        SoftKeyboardUtils.showSoftInputSafely((InputMethodManager)owner.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE), owner.pageEdit, 0, null);
    }
}
