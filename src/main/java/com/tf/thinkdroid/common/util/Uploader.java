/*
 * Wraps the start of an upload screen in a Runnable, so the caller chooses when and on which
 * thread it runs.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the upload of a saved document to an online storage: the upload screen the intent names.
 */
public final class Uploader {
    private Uploader() {
    }

    /** @return a task (for the UI thread) that opens the upload screen, if the device has it */
    public static Runnable createStartRunnable(final Intent intent, final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is made, so a task run after the
                // activity began finishing starts nothing; the intent is handed on unchanged.
                if (!activity.isFinishing()) {
                    IntentUtils.startActivityIfResolvable(activity, intent);
                }
            }
        };
    }
}
