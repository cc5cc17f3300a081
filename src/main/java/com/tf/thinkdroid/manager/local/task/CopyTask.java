/*
 * Copies the selected entries into `path` through the FileManager, showing determinate progress.
 * processFiles first sums getFileType over the entries into total, then calls copyFile for each
 * entry with this task as the FileOperationListener. Each onFileProcessed callback increments
 * copied and publishes (copied, total). onFinished compares copied with total to choose the toast.
 * The class declares its own fragment field, which hides BaseTask's, and every method here reads
 * this one.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.FileManager;
import com.tf.thinkdroid.manager.file.FileOperationListener;
import com.tf.thinkdroid.manager.local.LocalFileManager;

/**
 * This AsyncTask runs copy file operations only.
 */
public final class CopyTask extends BaseTask implements DialogInterface.OnCancelListener, FileOperationListener {
	
	////////////////////////////////////////////////////////////////////////////
	// Fields.
	////////////////////////////////////////////////////////////////////////////
	
	private Fragment fragment;
	
	/**
	 * Raised by each onFileProcessed callback and returned as the task result.
	 */
	private int copied;
	
	/**
	 * The sum of getFileType over all entries. It is both the progress maximum and the count that
	 * copied must reach for success.
	 */
	private int total;
	
	/**
	 * Destination folder passed to copyFile. It must be set before execute.
	 */
	public String path;
	
	public String destination;
	
	private FileManager fileManager;
	
	////////////////////////////////////////////////////////////////////////////
	// Constructors.
	////////////////////////////////////////////////////////////////////////////
	
	public CopyTask(Context context, Fragment fragment, FileManager fileManager) {
		// Sets BaseTask's context directly, because attach is not used here.
		this.context = context;
		this.fragment = fragment;
		this.fileManager = fileManager;
	}
	
	////////////////////////////////////////////////////////////////////////////
	// AsyncTask method overrides.
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected final void onPreExecute() {
		if(!fragment.isAdded()) {
			return;
		}
		
		// This task is the dialog's cancel listener, so cancelling the dialog leads to onCancel.
		ProgressDialogFragment.showDeterminate(fragment.getFragmentManager(), this, R.string.copy);
	}

	@Override
	protected final Integer doInBackground(FileItem... params) {
		return processFiles(params);
	}
	
	@Override
	protected final void onProgressUpdate(Integer... values) {
		onProgress(values);
	}
	
	@Override
	protected final void onProgress(Integer... values) {
		// Every publishProgress in this class passes two values: the current count, then total.
		int current = values[0];
		int total = values[1];
		
		if(!fragment.isAdded()) {
			return;
		}
		
		ProgressDialogFragment.updateProgress(fragment.getFragmentManager(), current, total);
	}
	
	@Override
	protected final void onPostExecute(Integer result) {
		onFinished(result);
	}
	
	@Override
	protected final void onCancelled() {
		// The listener is told before the attach check, so it hears about the cancel even when the
		// fragment is detached.
		if(listener != null) {
			listener.onOperationCancelled();
		}
		
		if(!fragment.isAdded()) {
			return;
		}
		
		ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Helpers.
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected final Integer processFiles(FileItem... params) {
		FileEntry[] files = new FileEntry[params.length];
		
		total = 0;
		for(int i=0; i<params.length; i++) {
			files[i] = params[i].file;
			// Example: if two entries give 1 and 3, total is 4, and the copy counts as complete
			// only after four onFileProcessed callbacks.
			total+= fileManager.getFileType(files[i]);
		}

		// Starts the dialog at 0 of total before any copy begins.
		publishProgress(0, total);
		
		for(FileEntry file : files) {
			try {
				// A FileException is printed and the loop moves on to the next entry, so copied
				// counts only the callbacks actually received.
				fileManager.copyFile(file, path, this);
			} catch (FileException e) {
				e.printStackTrace();
			}
		}
		
		return copied;
	}
	
	@Override
	public final void onFileProcessed() {
		// publishProgress hands the pair to onProgress on the UI thread, whatever thread copyFile
		// calls this from.
		copied++;
		publishProgress(copied, total);
	}
	
	@Override
	protected final void onFinished(Integer result) {
		String message = null;
		
		if(listener != null) {
			// The listener is notified even when the fragment is no longer added.
			listener.onOperationFinished();
		}
		
		if(!fragment.isAdded()) {
			return;
		}
		
		ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
		
		// Formatted with total first and result second. It is appended only to the failure
		// messages.
		String msg = String.format(context.getString(R.string.msg_file_operation_success), total, result);
		
		// Integer equals int by unboxing, so this compares values. Example: total 5 and result 3
		// gives a failure message.
		if(result == total) {
			message = context.getString(R.string.msg_copy_completed);
		} else {
			// A local failure always appends the counts. For other managers, the counts are
			// appended only if at least one item was copied, so result 0 gives the bare online
			// failure text.
			if(fileManager instanceof LocalFileManager) {
				message = context.getString(R.string.msg_copy_failed) + msg;
			} else {
				message = context.getString(R.string.msg_online_copy_failed);
				if(result>0) message = context.getString(R.string.msg_online_copy_failed) + msg;
			}
		}
		
		Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	////////////////////////////////////////////////////////////////////////////
	// OnCancelListener implementation.
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// The file manager is refreshed before the task is cancelled.
		fileManager.refresh();
		cancel(true);
	}
}
