package com.tf.thinkdroid.write.ni.util;

/**
 * Shows the task's progress dialog after the delay, when the task is still at work then.
 */
final class WriteAsyncTaskUtils$BackgroundTask$ShowProgressRunnable implements Runnable {

	final WriteAsyncTaskUtils$BackgroundTask task;

	WriteAsyncTaskUtils$BackgroundTask$ShowProgressRunnable(WriteAsyncTaskUtils$BackgroundTask task) {
		this.task = task;
	}

	public final void run() {
		if (task.mIsEnabledProgress && task.mProgressDialog != null && !task.activity.isFinishing()) {
			task.mProgressDialog.show();
		}
	}
}
