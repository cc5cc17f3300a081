package com.tf.thinkdroid.write.ni.util;

/**
 * Runs the task's job on the activity's thread once the task has started, then takes the progress
 * dialog down and runs the after-job.
 */
final class WriteAsyncTaskUtils$UiJobTask$RunJobRunnable implements Runnable {

	final WriteAsyncTaskUtils$UiJobTask task;

	WriteAsyncTaskUtils$UiJobTask$RunJobRunnable(WriteAsyncTaskUtils$UiJobTask task) {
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
