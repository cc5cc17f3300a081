/*
 * Runs a Runnable on the AsyncTask worker thread, logging at its start and end, then a follow-up
 * Runnable on the UI thread. While it runs, drawing in the write activity is blocked and a spinner
 * dialog is set up. ShowProgressRunnable is posted 200 ms after setup and is passed this task.
 * onPostExecute applies the same finishing and API-level checks as onPreExecute before it tears
 * anything down.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

final class WriteAsyncTaskUtils$LoggedBackgroundTask extends AsyncTask<Void, Void, Void> {
	ProgressDialog mProgressDialog;
	/**
	 * Set in onPreExecute and cleared in onPostExecute; stays false when setup was skipped.
	 */
	boolean mIsEnabledProgress;

	final Runnable backgroundJob;

	final AbstractWriteActivity activity;

	final String progressMsg;

	final Runnable afterJob;

	WriteAsyncTaskUtils$LoggedBackgroundTask(
			Runnable background,
			AbstractWriteActivity writeActivity,
			String message,
			Runnable after) {

		backgroundJob = background;
		activity = writeActivity;
		progressMsg = message;
		afterJob = after;
	}

	protected final Void doInBackground(Void[] params) {
		Log.d("WriteAsyncTaskUtils", "doInBackground start");
		backgroundJob.run();
		Log.d("WriteAsyncTaskUtils","doInBackground End");
		return null;
	}

	/**
	 * Returning here leaves drawing unblocked and mProgressDialog null.
	 */
	protected final void onPreExecute() {
		if (activity.isFinishing())
			return;
		if (activity.getAPILevel().isUnsupported()) {
			return;
		}
		activity.getWriteInterface().setBlockDraw(true);
		this.mIsEnabledProgress = true;

		String msg = progressMsg != null ? progressMsg : activity
				.getString(R.string.msg_processing);
		if (mProgressDialog == null) {
			this.mProgressDialog = new ProgressDialog(activity);
			this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.mProgressDialog.setMessage(msg);
			this.mProgressDialog.setCanceledOnTouchOutside(false);
			this.mProgressDialog.setCancelable(false);
		}
		activity.getHandler().postDelayed(
				new WriteAsyncTaskUtils$LoggedBackgroundTask$ShowProgressRunnable(this), 200);
	}

	protected final void onPostExecute(Void result) {
		// If the activity is finishing or unsupported by now, afterJob is not run and
		// setBlockDraw(false) is not called.
		if ((activity.isFinishing())
				|| (activity.getAPILevel().isUnsupported())) {
			return;
		}

		this.mIsEnabledProgress = false;
		// The dialog is dismissed before afterJob runs; drawing is unblocked last.
		this.mProgressDialog.dismiss();

		if (afterJob != null) {
			afterJob.run();
		}

		activity.getWriteInterface().setBlockDraw(false);
	}
}
