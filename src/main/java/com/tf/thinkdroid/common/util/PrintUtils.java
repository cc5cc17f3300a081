/*
 * Forwards both calls, with the activity and type unchanged, to com.tf.thinkdroid.print.PrintUtils
 * and answers its result, adding no behaviour of its own.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;

/**
 * Starting to print from a viewer (see com.tf.thinkdroid.print.PrintUtils).
 */
public final class PrintUtils {

    private PrintUtils() {
    }

    /** Runs the activity's registered print action (the Android print dialog comes up). */
    public static boolean showPrintDialog(Activity activity, int type) {
        return com.tf.thinkdroid.print.PrintUtils.showPrintDialog(activity, type);
    }

    public static boolean print(Activity activity, int type) {
        return com.tf.thinkdroid.print.PrintUtils.print(activity, type);
    }
}
