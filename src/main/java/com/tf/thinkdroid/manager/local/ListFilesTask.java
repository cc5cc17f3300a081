package com.tf.thinkdroid.manager.local;

import android.content.Context;

import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileManager;
import com.tf.thinkdroid.manager.local.task.FileListTask;
import com.tf.thinkdroid.manager.util.FileTypeFilter;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.util.ArrayList;

/**
 * A subclass of FileListTask that lists the files under a folder and
 * passes the result to ManagerUtils. Only one instance runs at a time.
 */
public final class ListFilesTask extends FileListTask {
	
	////////////////////////////////////////////////////////////////////////////
	// Fields.
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The instance of this task. Will be set to null once task's onCancelled()
	 * or deliverResult() is called.
	 */
	private static ListFilesTask instance;

	////////////////////////////////////////////////////////////////////////////
	// Implementation of startLoading().
	////////////////////////////////////////////////////////////////////////////
	
	public static final void startLoading(Context context, FileManager fileManager, FileEntry folder) {
		
		//If there's a pending task, cancel it.
		if ((instance != null) && (instance.getStatus() == Status.RUNNING)) {
			// Only a running task is cancelled. Either way, the static instance is replaced, so
			// only the newest task can clear it when it ends.
			instance.cancel(true);
		}
		
		//Create a new task...
		instance = new ListFilesTask(fileManager);
		
		FileTypeFilter filter = new FileTypeFilter(false);
		// File type 3 is set on a FileTypeFilter constructed with false; the list is filtered by
		// FileListTask before delivery.
		filter.fileType = 3;
		instance.filter = filter;
		
		//...and execute it.
		instance.execute(folder);
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Constructors.
	////////////////////////////////////////////////////////////////////////////
	
	private ListFilesTask(FileManager fileManager) {
		super(fileManager);
	}
	
	////////////////////////////////////////////////////////////////////////////
	// AsyncTask method overrides.
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected final void onPreExecute() {
		// Do nothing.
	}
	
	@Override
	protected final void onCancelled() {
		// An older task that was replaced may finish later, so it clears the static field only
		// while it is still the current instance.
		if (instance == this) {
			instance = null;
		}
	}
	
	@Override
	protected final void deliverResult(ArrayList<FileEntry> result) {
		// Runs on the UI thread with the list, which is null if listing threw a FileException.
		ManagerUtils.notifyCacheService(context, result);
		
		if (instance == this) {
			instance = null;
		}
	}
}
