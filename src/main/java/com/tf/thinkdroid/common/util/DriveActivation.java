/*
 * Opens its preferences file once per instance; the static instance slot is left null here.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The drive build's activation state, kept in its own preferences ("drive_activate_date": until
 * when the activation holds, in milliseconds).
 */
public final class DriveActivation {
    public static DriveActivation instance;

    public final SharedPreferences preferences;

    public DriveActivation(Context context) {
        // The application context keeps the preferences from holding on to an activity, and
        // MODE_PRIVATE keeps the file to this app.
        preferences = context.getApplicationContext().getSharedPreferences("drive_activation", Context.MODE_PRIVATE);
    }
}
