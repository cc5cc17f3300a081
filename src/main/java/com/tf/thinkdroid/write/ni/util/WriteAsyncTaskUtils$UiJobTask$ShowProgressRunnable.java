package com.tf.thinkdroid.write.ni.util;

/**
 * Shows the task's progress dialog after the delay, when the task is still at work then.
 */
final class WriteAsyncTaskUtils$UiJobTask$ShowProgressRunnable implements Runnable {

	final WriteAsyncTaskUtils$UiJobTask task;

	WriteAsyncTaskUtils$UiJobTask$ShowProgressRunnable(WriteAsyncTaskUtils$UiJobTask task) {
		this.task = task;
	}

	public final void run() {
		if (task.mIsEnabledProgress && task.mProgressDialog != null && !task.activity.isFinishing()) {
			task.mProgressDialog.show();
		}
	}
}
