/*
 * Creates one folder, named by the first execute argument, inside the folder held in `file` by
 * calling the FileManager's createFolder. An indeterminate dialog is shown first. doInBackground
 * returns false on FileException and true otherwise. onPostExecute notifies the callback and, when
 * the fragment is attached, toasts the outcome and dismisses the dialog. The dialog is shown with
 * no cancel listener, so cancelling it does not reach this task.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileManager;

/**
 * This AsyncTask creates a folder on the specified folder.
 *
 */
public final class NewFolderTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Used for the message string and for the toasts.
	 */
	private Context context;
	
	private Fragment fragment;
	
	/**
	 * Folder in which the new folder is created.
	 */
	public FileEntry file;
	
	private FileManager fileManager;
	
	/**
	 * Callback notified when the task has finished.
	 */
	protected FileOperationCallback callback;
	
	////////////////////////////////////////////////////////////////////////////
	// Constructors.
	////////////////////////////////////////////////////////////////////////////
	
	public NewFolderTask(Context context, Fragment fragment, FileManager fileManager) {
		this.context = context;
		this.fragment = fragment;
		this.fileManager = fileManager;
	}
	
	/**
	 * Optional; set before execute to be told when the task finishes.
	 */
	public final void setCallback(FileOperationCallback callback) {
		this.callback = callback;
	}
	
	////////////////////////////////////////////////////////////////////////////
	// AsyncTask methods.
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected final void onPreExecute() {
		if(!fragment.isAdded()) {
			return;
		}
		
		// The null cancel listener means the dialog is not connected to this task.
		ProgressDialogFragment.showWithMessage(fragment.getFragmentManager(), null, R.string.new_folder_title, context.getString(R.string.msg_processing));
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		return createFolder(params);
	}
	
	@Override
	protected final void onPostExecute(Boolean result) {
		// The callback runs before the attach check, so it is notified even when the fragment is
		// detached.
		if(callback != null) {
			callback.onOperationFinished();
		}
		
		// Handle the fragment here
		if(fragment.isAdded()) {
			// result is never null, because createFolder returns only true or false.
			if(result) {
				Toast.makeText(context, R.string.msg_newfolder_completed, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.msg_newfolder_failed, Toast.LENGTH_SHORT).show();
			}
			
			ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Helpers.
	////////////////////////////////////////////////////////////////////////////
	
	private Boolean createFolder(String... params) {
		// Only the first argument is used as the new folder's name.
		String name = params[0];
		
		try {
			// `file` must be set before execute. It is the parent folder.
			fileManager.createFolder(file, name);
		} catch(FileException e) {
			// The exception is swallowed and reported only as false.
			return false;
		}
		
		return true;
	}
}
