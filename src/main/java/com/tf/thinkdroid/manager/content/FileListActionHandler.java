/*
 * Reacts to user actions on a file list owned by an AbsFileListFragment: selection changes,
 * favorite toggles, and the per-item share and upload actions. It reads and drives the fragment's
 * adapter and selection mode. Favorite changes store the elapsed-realtime clock in lastActionTime.
 */
package com.tf.thinkdroid.manager.content;

import android.os.SystemClock;

import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.FavoriteListener;
import com.tf.thinkdroid.manager.FileOpenListener;
import com.tf.thinkdroid.manager.FileOperationListener;
import com.tf.thinkdroid.manager.SelectionListener;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.util.FavoriteUtil;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;

/**
 * default file list action handler.
 */
public class FileListActionHandler implements FavoriteListener, SelectionListener, FileOperationListener, FileOpenListener {
	
	final AbsFileListFragment fragment;
	
	protected long lastActionTime;
	
	protected FileListActionHandler(AbsFileListFragment fragment) {
		this.fragment = fragment;
	}
	
	/** exit selection mode listener */
	@Override public final void onSelectionChanged() {
		// Clearing the last selected item leaves selection mode; any other change only redraws the
		// menus and rows.
		if (fragment.adapter.selectedPositions.size() == 0) {
			// no selected item.
			fragment.showToast(R.string.exit_selection_mode);
			fragment.setSelectionMode(false);
		} else {
			fragment.refreshMenus();
			fragment.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Toggles the favorite state of the item; it also counts as a user action.
	 */
	@Override public void onFavoriteChanged(FileItem item, boolean favorite) {
		updateLastActionTime();
		if (favorite) {
			FavoriteUtil.addFavorite(fragment.getActivity(), item.file);
		} else {
			FavoriteUtil.removeFavorite(fragment.getActivity(), item.file, true, true);
		}
	}

	/** share file */
	@Override public final void onShare(FileItem file) {
		ArrayList<FileEntry> list = new ArrayList<FileEntry>();
		// Only LocalFile entries are handed to the fragment's fileOperation; other entries are
		// ignored, and a FileException is only printed.
		if (file.file instanceof LocalFile) {
			list.add(file.file);
			
			try {
				fragment.fileOperation.deleteFiles(list);
			} catch (FileException e) {
				e.printStackTrace();
			}
		}
	}

	/** upload file. */
	@Override public final void onUpload(FileItem file) {
		// show upload ui.
		String tmpPaths[] = new String[1];
		// The uploader takes an array of paths, here holding just this one file.
		tmpPaths[0] = file.file.getPath();
		ActivityHelper.get().startUploaderActivity(fragment, tmpPaths);
	}
	
	public final void updateLastActionTime() {
		// elapsedRealtime counts from boot and wall-clock changes do not move it, so differences
		// between action times stay valid.
		lastActionTime = SystemClock.elapsedRealtime();
	}
}
