/*
 * Carries a failed load's result, title and message to the UI thread, where run hands all of them
 * to TFActivity.finishWithOpenError in a single call.
 */
package com.tf.common.framework.commonaction;

import com.tf.common.framework.documentloader.LoadResult;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Runs on the UI thread once a document failed to open: the activity shows the open error (under
 * the application's name as title) and finishes.
 */
final class OpenedDocumentRunnable implements Runnable {
    private final AndroidOpenActionHelper helper;
    private final TFActivity activity;
    private final String title;
    private final LoadResult result;
    private final String message;

    OpenedDocumentRunnable(AndroidOpenActionHelper helper, TFActivity activity, String title, LoadResult result,
            String message) {
        this.helper = helper;
        this.activity = activity;
        this.title = title;
        this.result = result;
        this.message = message;
    }

    public void run() {
        // The activity decides how the error is shown and ends itself; nothing is checked here, so
        // a null result or message is passed on as it is.
        activity.finishWithOpenError(result, title, message);
    }
}
