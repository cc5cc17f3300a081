/*
 * Does no background work and only defers a reload of the controller's current folder to the main
 * thread, where onPostExecute runs.
 */
package com.tf.thinkdroid.manager.file;

import android.os.AsyncTask;

/**
 * Reloads the controller's current folder after its observer reported a change.
 */
final class RefreshTask extends AsyncTask<Void, Void, Void> {
    private final FileListController controller;

    RefreshTask(FileListController controller, byte ignored) {
        this.controller = controller;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // No work is done here; running the task only postpones navigateTo until the current
        // main-thread work is done.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Skipped when the task was cancelled, when no folder is shown, or when the fragment is no
        // longer added.
        if (!isCancelled() && controller.currentDir != null && controller.fragment.isAdded()) {
            controller.navigateTo(controller.currentDir);
        }
    }
}
