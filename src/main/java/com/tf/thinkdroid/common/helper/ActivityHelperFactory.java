/*
 * Single entry point for creating an ActivityHelper; it keeps no state and builds a new wrapper on
 * every call.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.os.Handler;

/**
 * Makes the activity helper for this device.
 */
public final class ActivityHelperFactory {

    private ActivityHelperFactory() {
    }

    public static ActivityHelper create(Activity activity, Handler gestureHandler) {
        return new ActivityHelper(activity, gestureHandler);
    }
}
