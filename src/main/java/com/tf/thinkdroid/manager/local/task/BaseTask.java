/*
 * Base for file-operation tasks that take FileItem arguments and return an Integer. Each AsyncTask
 * callback forwards to an overridable hook: doInBackground to processFiles, onProgressUpdate to
 * onProgress, and onPostExecute to onFinished. The dialog helpers and default callbacks read
 * fragment and context, which attach sets, and they do nothing while the fragment is not added.
 * The task registers itself as the dialog's cancel listener, so cancelling the dialog cancels the
 * task.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.file.FileItem;

/**
 * Base Async Task class.
 */
public class BaseTask extends AsyncTask<FileItem, Integer, Integer> implements DialogInterface.OnCancelListener {
	
	////////////////////////////////////////////////////////////////////////////
	// Fields.
	////////////////////////////////////////////////////////////////////////////
	
	protected Context context;
	
	/**
	 * Set by attach. Every UI step checks isAdded before using it.
	 */
	protected Fragment fragment;
	
	/**
	 * Set by processFiles. fileCount is the maximum value that updateProgress shows.
	 */
	protected FileItem[] files;
	
	protected int fileCount;
	
	/**
	 * Optional, so every use checks it for null.
	 */
	protected FileOperationCallback listener;
	
	////////////////////////////////////////////////////////////////////////////
	// AsyncTask method overrides.
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onPreExecute() {
		//Do nothing.
	}
	
	/**
	 * Forwards to processFiles on the background thread, so subclasses override the hook instead
	 * of the AsyncTask method.
	 */
	@Override
	protected Integer doInBackground(FileItem... params) {
		return processFiles(params);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		onProgress(values);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		onFinished(result);
	}
	
	@Override
	protected void onCancelled() {
		// After cancel, AsyncTask runs this instead of onPostExecute, so onFinished does not run.
		// Only the dialog is closed here.
		if(fragment.isAdded()) {
			ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	// OnCancelListener implementation.
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// cancel(true) may interrupt the background thread that is running processFiles.
		cancel(true);
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Hooks.
	////////////////////////////////////////////////////////////////////////////
	
	protected final void attach(Fragment fragment) {
		this.fragment = fragment;
		// The application context is kept so string lookups do not hold the activity. getActivity
		// must be non-null, which means the fragment must be attached when this is called.
		this.context = this.fragment.getActivity().getApplicationContext();
	}
	
	public void setListener (FileOperationCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Shows an indeterminate dialog with a message and this task as its cancel listener.
	 */
	protected final void showProgress(int titleResId, int messageResId) {
		if(!fragment.isAdded()) {
			return;
		}
		
		ProgressDialogFragment.showWithMessage(fragment.getFragmentManager(), this, titleResId, context.getString(messageResId));
	}
	
	/**
	 * Shows a determinate dialog that updateProgress later advances.
	 */
	protected final void showProgress(int titleResId) {
		if(!fragment.isAdded()) {
			return;
		}
		
		ProgressDialogFragment.showDeterminate(fragment.getFragmentManager(), this, titleResId);
	}
	
	protected final void updateProgress(int currentValue) {
		if(!fragment.isAdded()) {
			return;
		}
		
		// Progress is shown against fileCount, so processFiles must have run first. With 4 files,
		// updateProgress(2) shows 2 of 4.
		ProgressDialogFragment.updateProgress(fragment.getFragmentManager(), currentValue, fileCount);
	}
	
	/**
	 * Stores the arguments and their count and returns 0. Subclasses call this first to fill files
	 * and fileCount.
	 */
	protected Integer processFiles(FileItem... params) {
		files = params;
		fileCount = files.length;
		return 0;
	}
	
	protected void onProgress(Integer... values) {
		//Subclasses may override.
	}
	
	/**
	 * Default completion only closes the dialog.
	 */
	protected void onFinished(Integer result) {
		if(fragment.isAdded()) {
			ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
		}
	}
}
