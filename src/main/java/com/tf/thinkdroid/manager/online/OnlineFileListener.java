/*
 * Extends the local file-list callbacks for the online fragment. While the fragment is loading, a
 * directory change hides the empty view and resets the title. A failed list load runs a LogoutTask
 * whose callback shows a connection-failure toast, then either switches the fragment offline, if
 * the account allows it, or finishes the activity.
 */
package com.tf.thinkdroid.manager.online;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.local.LocalFragmentCallback;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;

final class OnlineFileListener extends LocalFragmentCallback {
	private OnlineFileListener(OnlineFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}
	final OnlineFragment fragment;

	@Override
	public final void onDirectoryChanged(FileEntry oldFileEntry, FileEntry newFileEntry, boolean isEntryChanged) {
		super.onDirectoryChanged(oldFileEntry, newFileEntry, isEntryChanged);
		if (fragment.loading) {
			fragment.emptyView.setVisibility(View.GONE);
			fragment.setTitle(false);
		}
	}

	@Override
	public final void onListLoaded(FileEntry fileEntry, ArrayList<FileEntry> subentries, Exception error) {
		if (error == null) {
			super.onListLoaded(fileEntry, subentries, error);
			return;
		}

		// Only a load error gets this far; a successful load takes the parent's path above.
		LogoutTask task = new LogoutTask(fragment.getActivity(), fragment.getFragmentManager());
		task.callback = new ResultListener() {
			@Override
			public void onResult(boolean resultType) {
				Toast.makeText(fragment.getActivity(), R.string.msg_uploader_connection_fail, Toast.LENGTH_SHORT).show();
				if(fragment.onlineService.canWorkOffline()){
					fragment.switchToOffline();
				} else {
					fragment.getActivity().finish();
				}
			}
		};
		// The online account is the single task parameter, and the thread pool keeps the task from
		// queuing behind other serial AsyncTasks.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new OnlineAccount[]{fragment.onlineService});
	}
}
