/*
 * Reads and writes booleans in the default shared preferences through TFApplication's static
 * application context, for callers that hold no context.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tf.thinkdroid.common.app.TFApplication;

/**
 * The program's default shared preferences, without a context at hand.
 */
public final class PreferenceUtil {

    private PreferenceUtil() {
    }

    private static Context context() {
        return TFApplication.applicationContext;
    }

    public static void putBoolean(String key, boolean value) {
        Context c = context();
        if (c != null) {
            // apply writes to disk asynchronously; while the application context is still null the
            // value is dropped without notice.
            PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Context c = context();
        // Without a context the default is answered, as if the key were unset.
        return c == null ? defaultValue : PreferenceManager.getDefaultSharedPreferences(c).getBoolean(key, defaultValue);
    }
}
