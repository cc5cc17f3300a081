/*
 * Reports whether an activity shares the screen: true if FullScreener sees either a split window
 * or multi-window mode.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;

/**
 * Split-screen checks (see FullScreener).
 */
public final class MultiWindowUtils {

    private MultiWindowUtils() {
    }

    public static boolean isSplittedWindow(Activity activity) {
        return FullScreener.isSplittedWindow(activity) || FullScreener.isMultiWindowMode(activity);
    }
}
