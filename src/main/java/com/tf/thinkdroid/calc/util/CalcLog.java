/*
 * Writes errors, with their stack traces, to the Android log under one tag; a null message is
 * logged as "null".
 */
package com.tf.thinkdroid.calc.util;

import android.util.Log;

/**
 * Error log of the spreadsheet viewer.
 */
public final class CalcLog {

    private static final String TAG = "Calc";

    private CalcLog() {
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }
}
