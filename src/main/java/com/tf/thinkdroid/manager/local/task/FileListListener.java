package com.tf.thinkdroid.manager.local.task;

import com.tf.thinkdroid.manager.file.FileEntry;

import java.util.ArrayList;

/**
 * A listener interface that receives the result of a FileListTask.
 */
public interface FileListListener {
	/**
	 * Called instead of onResult when the task is cancelled.
	 */
	public void onCancelled();
	
	/**
	 * Either files is null and e is set, or e is null.
	 */
	public void onResult(ArrayList<FileEntry> files, Exception e);
}
