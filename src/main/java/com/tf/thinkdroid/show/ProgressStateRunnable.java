/*
 * Turns the window's indeterminate progress bar back on through the handler's activity. It changes
 * window UI, so it must run on the UI thread.
 */
package com.tf.thinkdroid.show;

/**
 * Shows the window's loading indicator again while the document waits (state 10) to go on
 * loading; LoadingDismissRunnable takes it away.
 */
final class ProgressStateRunnable implements Runnable {
    private final ShowStateHandler handler;

    ProgressStateRunnable(ShowStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.setProgressBarIndeterminateVisibility(true);
    }
}
