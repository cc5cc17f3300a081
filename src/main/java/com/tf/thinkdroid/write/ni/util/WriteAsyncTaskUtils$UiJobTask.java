/*
 * Prepares a progress dialog and blocks drawing like the other tasks, but does no work on the
 * worker thread. doInBackground only posts RunJobRunnable, passing it this task, to the activity
 * handler with a 1000 ms delay. It then returns at once. So onPostExecute, which only unblocks
 * drawing, runs before that posted runnable fires.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

final class WriteAsyncTaskUtils$UiJobTask extends AsyncTask<Void, Void, Void> {
	ProgressDialog mProgressDialog;
	boolean mIsEnabledProgress;

	final Runnable backgroundJob;

	final Runnable afterJob;

	final AbstractWriteActivity activity;

	final String progressMsg;

	/**
	 * The parameter order differs from the other task classes: the activity comes first and the
	 * message last.
	 */
	WriteAsyncTaskUtils$UiJobTask(
			AbstractWriteActivity writeActivity,
			Runnable background,
			Runnable after,
			String message) {

		activity = writeActivity;
		backgroundJob = background;
		afterJob = after;
		progressMsg = message;
	}

	protected final Void doInBackground(Void[] params) {
		// Posts to the activity's handler from the worker thread; the delayed runnable runs on
		// whatever thread owns that handler's looper.
		activity
				.getHandler()
				.postDelayed(
						new WriteAsyncTaskUtils$UiJobTask$RunJobRunnable(this), 1000);
		return null;
	}

	protected final void onPreExecute() {
		if (activity.isFinishing())
			return;
		if (activity.getAPILevel().isUnsupported()) {
			return;
		}
		activity.getWriteInterface().setBlockDraw(true);
		this.mIsEnabledProgress = true;
		String msg = progressMsg != null ? progressMsg
				: activity.getString(R.string.msg_processing);
		if (mProgressDialog == null) {
			this.mProgressDialog = new ProgressDialog(activity);
			this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.mProgressDialog.setMessage(msg);
			this.mProgressDialog.setCanceledOnTouchOutside(false);
			this.mProgressDialog.setCancelable(false);
		}
		// Posted 200 ms after setup, so it is queued ahead of the 1000 ms RunJobRunnable.
		activity.getHandler().postDelayed(
				new WriteAsyncTaskUtils$UiJobTask$ShowProgressRunnable(this), 200);
	}

	/**
	 * Neither dismisses the dialog nor runs afterJob; only drawing is unblocked.
	 */
	protected final void onPostExecute(Void result) {
		activity.getWriteInterface().setBlockDraw(false);
	}
}
