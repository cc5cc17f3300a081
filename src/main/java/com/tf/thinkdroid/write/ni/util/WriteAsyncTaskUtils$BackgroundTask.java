/*
 * Runs a Runnable on the AsyncTask worker thread, then a follow-up Runnable on the UI thread.
 * While it runs, drawing in the write activity is blocked and a spinner dialog is prepared.
 * onPreExecute blocks drawing, builds the dialog and posts ShowProgressRunnable, passing it this
 * task, with a 1000 ms delay. onPostExecute clears mIsEnabledProgress, dismisses the dialog, runs
 * afterJob and unblocks drawing.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

final class WriteAsyncTaskUtils$BackgroundTask extends AsyncTask<Void, Void, Void> {
	ProgressDialog mProgressDialog;
	/**
	 * True from dialog setup in onPreExecute until onPostExecute starts; stays false if
	 * onPreExecute returned early.
	 */
	boolean mIsEnabledProgress;

	final Runnable backgroundJob;

	final AbstractWriteActivity activity;

	final String progressMsg;

	final Runnable afterJob;

	WriteAsyncTaskUtils$BackgroundTask(
			Runnable background,
			AbstractWriteActivity writeActivity,
			String message,
			Runnable after) {

		backgroundJob = background;
		activity = writeActivity;
		progressMsg = message;
		afterJob = after;
	}

	/**
	 * Exceptions thrown by the job are not caught here.
	 */
	protected final Void doInBackground(Void[] params) {
		this.backgroundJob.run();
		return null;
	}

	/**
	 * Either early return skips blocking drawing and creating the dialog.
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

		// The dialog is built once per task, so the message is applied only at creation.
		if (this.mProgressDialog == null) {
			this.mProgressDialog = new ProgressDialog(activity);
			this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.mProgressDialog.setMessage(msg);
			this.mProgressDialog.setCanceledOnTouchOutside(false);
			this.mProgressDialog.setCancelable(false);
		}
		activity.getHandler().postDelayed(
				new WriteAsyncTaskUtils$BackgroundTask$ShowProgressRunnable(this), 1000);
	}

	/**
	 * Still unblocks drawing even when onPreExecute returned early. afterJob runs before drawing
	 * is unblocked.
	 */
	protected final void onPostExecute(Void result) {
		this.mIsEnabledProgress = false;
		if (this.mProgressDialog != null) {
			this.mProgressDialog.dismiss();
		}

		if (this.afterJob != null) {
			this.afterJob.run();
		}

		activity.getWriteInterface().setBlockDraw(false);
	}
}
