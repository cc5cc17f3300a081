package com.tf.thinkdroid.write.ni.util;

/**
 * Shows the task's progress dialog after the delay, when the task is still at work then.
 */
final class WriteAsyncTaskUtils$2$1 implements Runnable {

	final WriteAsyncTaskUtils$2 task;

	WriteAsyncTaskUtils$2$1(WriteAsyncTaskUtils$2 task) {
		this.task = task;
	}

	public final void run() {
		if (task.mIsEnabledProgress && task.mProgressDialog != null && !task.activity.isFinishing()) {
			task.mProgressDialog.show();
		}
	}
}
