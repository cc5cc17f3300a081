/*
 * Shows the soft keyboard for a view through the given InputMethodManager, answering false instead
 * of failing when either is null.
 */
package com.tf.thinkdroid.common.util;

import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Shows the soft keyboard for the view; false when the input method manager is missing. */
    public static boolean showSoftInput(InputMethodManager imm, View view, int flags, ResultReceiver resultReceiver) {
        // A null view also gives false without asking the manager; otherwise the answer is
        // whatever showSoftInput reports.
        return imm != null && view != null && imm.showSoftInput(view, flags, resultReceiver);
    }
}
