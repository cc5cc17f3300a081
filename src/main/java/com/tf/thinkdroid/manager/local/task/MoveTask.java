/*
 * Moves items into `path` by calling createFile on the FileManager for each item and counting
 * successes, with a determinate dialog sized by fileCount. It uses BaseTask's attach and helpers.
 * processFiles calls super to fill files and fileCount, then publishes an item index after each
 * attempt. onProgress advances the dialog to index + 1 and passes the indexed item to the
 * listener. onFinished compares the success count with fileCount to choose the toast.
 */
package com.tf.thinkdroid.manager.local.task;

import android.app.Fragment;
import android.widget.Toast;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.FileManager;
import com.tf.thinkdroid.manager.local.LocalFileManager;

/**
 * This AsyncTask moves files in the thread and updates the progress dialog.
 */
public final class MoveTask extends BaseTask {

	/**
	 * Counter of progress.
	 */
	private int progress;
	
	/**
	 * Destination handed to createFile. It must be set before execute.
	 */
	public String path;
	
	public String destination;
	
	private FileManager fileManager;
	
	public MoveTask(Fragment fragment, FileManager fileManager) {
		// attach needs the fragment to be attached to an activity at construction time, because it
		// reads getActivity.
		attach(fragment);
		this.fileManager = fileManager;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		showProgress(R.string.move);
		progress = 0;
	}

	@Override
	protected final void onProgress(Integer... values) {
		super.onProgress(values);
		
		// values[0] is a zero-based index into files. Index 2 of 5 items shows 3 of 5.
		int index = values[0];
		updateProgress(index + 1);
		
		// files was set by super.processFiles before any publishProgress call, so it is filled by
		// the time this runs.
		FileItem item = files[index];
		//Update the delivered listener.
		if (listener != null) {
			listener.onItemProcessed(item);
		}
	}
	
	@Override
	protected final Integer processFiles(FileItem... params) {
		// Must come first: it fills files and fileCount, which onProgress and updateProgress read.
		super.processFiles(params);
		
		publishProgress(0, fileCount);
		
		progress = 0;
		int success = 0;
		for (FileItem item : params) {
			// Checked before each item, so items moved before a cancel stay moved.
			if (isCancelled()) {
				break;
			}
			
			try {
				fileManager.createFile(item.file, path);
				success++;
			} catch (FileException e) {
				e.printStackTrace();
			}
			
			// The post-increment publishes the index of the item just handled (0 for the first)
			// and then advances the counter.
			publishProgress(progress++);
		}	
		
		return success;
	}
	
	@Override
	protected final void onFinished(Integer result) {
		// super dismisses the dialog when the fragment is attached.
		super.onFinished(result);
		
		if (listener != null) {
			listener.onOperationFinished();
		}
		
		String message = null;
		
		String msg = String.format(context.getString(R.string.msg_file_operation_success), fileCount, result);
		// Example: 4 items with 3 successes gives a failure message with the counts.
		if(result == fileCount) {
			message = context.getString(R.string.msg_move_completed);
		} else {
			if(fileManager instanceof LocalFileManager) {
				message = context.getString(R.string.msg_move_failed) + msg;
			} else {
				message = context.getString(R.string.msg_online_move_failed);
				// For non-local managers, counts are added only if at least one item moved.
				if(result>0) message = context.getString(R.string.msg_online_move_failed) + msg;
			}
		}
		// super.onFinished has already checked isAdded; this toast is shown only while the fragment
		// is attached.
		if (!fragment.isAdded()) {
			return;
		}
		
		Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected final void onCancelled() {
		// Since onFinished does not run after a cancel, the listener is notified here instead.
		super.onCancelled();
		
		// Notify the listener
		if (listener != null) {
			listener.onOperationFinished();
		}
		
		if (!fragment.isAdded()) {
			return;
		}
		
		Toast.makeText(fragment.getActivity(), R.string.msg_move_cancelled, Toast.LENGTH_SHORT).show();
	}
}
