/*
 * Hides the window's indeterminate progress bar through the handler's activity. It changes window
 * UI, so it must run on the UI thread.
 */
package com.tf.thinkdroid.show;

/**
 * Takes the window's loading indicator away (the document is loaded, or failed or was cancelled).
 */
final class LoadingDismissRunnable implements Runnable {
    private final ShowStateHandler handler;

    LoadingDismissRunnable(ShowStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.setProgressBarIndeterminateVisibility(false);
    }
}
