/*
 * Ends the activity that owns a save task's document context once the save has finished;
 * docContext must be an Activity, or the cast fails.
 */
package com.tf.common.framework.commonaction;

import android.app.Activity;

/**
 * Runs on the UI thread after a successful save that was asked to end the activity.
 */
final class ExitAfterSaveRunnable implements Runnable {
    private final SaveTask task;

    ExitAfterSaveRunnable(SaveTask task) {
        this.task = task;
    }

    public void run() {
        ((Activity) task.docContext).finish();
    }
}
