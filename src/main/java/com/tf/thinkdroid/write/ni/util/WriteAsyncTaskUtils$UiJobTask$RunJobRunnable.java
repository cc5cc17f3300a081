package com.tf.thinkdroid.write.ni.util;

/**
 * Runs the task's job on the activity's thread once the task has started, then takes the progress
 * dialog down and runs the after-job.
 */
final class WriteAsyncTaskUtils$1$1 implements Runnable {

	final WriteAsyncTaskUtils$1 task;

	WriteAsyncTaskUtils$1$1(WriteAsyncTaskUtils$1 task) {
		this.task = task;
	}

	public final void run() {
		if (task.backgroundJob != null) {
			task.backgroundJob.run();
		}
		task.mIsEnabledProgress = false;
		if (task.mProgressDialog != null && task.mProgressDialog.isShowing()) {
			task.mProgressDialog.dismiss();
		}
		if (task.afterJob != null) {
			task.afterJob.run();
		}
	}
}
