/*
 * Renames the first given item to newName through the FileManager, using BaseTask's callback
 * forwarding. processFiles returns 0 on success and 1 on FileException. onFinished notifies the
 * listener, then, when the fragment is attached, toasts the outcome and dismisses the dialog. Its
 * own context and fragment fields hide BaseTask's, and the methods here read these.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.FileManager;

/**
 * This AsyncTask renames a local file.
 *
 */
public final class RenameTask extends BaseTask {
	
	////////////////////////////////////////////////////////////////////////////
	// Fields.
	////////////////////////////////////////////////////////////////////////////
	
	private Context context;
	
	private Fragment fragment;
	
	/**
	 * The name passed to rename. It must be set before execute.
	 */
	public String newName;
	
	private FileManager fileManager;
	
	////////////////////////////////////////////////////////////////////////////
	// Constructors.
	////////////////////////////////////////////////////////////////////////////
	
	public RenameTask(Context context, Fragment fragment, FileManager fileManager) {
		this.context = context;
		this.fragment = fragment;
		this.fileManager = fileManager;
	}
	
	@Override
	public final void setListener (FileOperationCallback listener) {
		this.listener = listener;
	}
	
	@Override
	protected final void onPreExecute() {
		if(!fragment.isAdded()) {
			return;
		}
		
		// The dialog gets no cancel listener, so cancelling it does not cancel the rename.
		ProgressDialogFragment.showWithMessage(fragment.getFragmentManager(), null, R.string.rename, context.getString(R.string.msg_processing));
	}

	@Override
	protected final Integer processFiles(FileItem... params) {
		// Only the first item is renamed; any others are ignored.
		FileEntry file = params[0].file;
		
		try {
			fileManager.rename(file, newName);
		} catch(FileException e) {
			// 1 marks failure; onFinished treats any nonzero result as failed.
			return 1;
		}
		
		return 0;
	}
	
	@Override
	protected final void onFinished(Integer result) {
		if(listener != null) {
			// The listener is notified before the attach check, so it runs even when the fragment
			// is detached.
			listener.onOperationFinished();
		}
		
		if(!fragment.isAdded()) {
			return;
		}
		
		if(result == 0) {
			Toast.makeText(context, R.string.msg_rename_completed, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, R.string.msg_rename_failed, Toast.LENGTH_SHORT).show();
		}
		
		ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
	}
}
