package com.tf.thinkdroid.manager.content;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.local.task.FileOperationCallback;

/**
 * A default task handler for file list
 *
 */
public class FileListTaskHandler implements FileOperationCallback {

	final AbsFileListFragment fragment;
	
	public FileListTaskHandler(AbsFileListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override public final void onItemProcessed(FileItem file) {
		// Callbacks can arrive after the fragment is detached; touching its adapter or views then
		// would fail, so they are dropped.
		if (!fragment.isAdded()) {
			return;
		}
		
		fragment.callback.updateLastActionTime();
		
		// remove item from adapter.
		fragment.adapter.remove(file);
	}

	@Override public void onOperationFinished() {
		if (!fragment.isAdded()) {
			return;
		}
		
		// Finished and cancelled tasks both end selection mode so the user is not left in a stale
		// selection.
		fragment.setSelectionMode(false);
	}
	
	@Override public final void onOperationCancelled() {
		if (!fragment.isAdded()) {
			return;
		}
		
		fragment.setSelectionMode(false);
	}
}
