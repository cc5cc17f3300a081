/*
 * Forwards straight to KeyboardUtils.showSoftInput, so both classes give the same answer for the
 * same arguments, including false for a null manager or view.
 */
package com.tf.thinkdroid.common.util;

import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers (the same as KeyboardUtils).
 */
public final class InputMethodUtils {

    private InputMethodUtils() {
    }

    public static boolean showSoftInput(InputMethodManager imm, View view, int flags, ResultReceiver resultReceiver) {
        return KeyboardUtils.showSoftInput(imm, view, flags, resultReceiver);
    }
}
