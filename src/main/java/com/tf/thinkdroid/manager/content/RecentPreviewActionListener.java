/*
 * Handles clicks on recent-preview items for a RecentPreviewFragment: opening a file, passing it
 * to the fragment's shareOperation, and toggling its favorite state.
 */
package com.tf.thinkdroid.manager.content;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileIntents;
import com.tf.thinkdroid.manager.util.FavoriteUtil;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;

/** Recent preview item listener. */
final class RecentPreviewActionListener implements RecentPreviewItemListener {
		final RecentPreviewFragment fragment;
		
		RecentPreviewActionListener(RecentPreviewFragment f) {
			fragment = f;
		}
		
		/**
		 * A directory short-circuits before the cast, so only non-directories are cast to
		 * LocalFile; any failure to open reloads the list with true and shows a not-found toast
		 * naming the file.
		 */
		@Override public final void onOpenFile(FileItem file) {
			// directories are never opened
			boolean fileOpened = !file.file.isDirectory()
					&& LocalFileIntents.openFile(fragment.getActivity(), (LocalFile) file.file, false);
        	if (!fileOpened) {
	    		fragment.reloadFiles(true);
	    		Toast.makeText(fragment.getActivity(), fragment.getString(R.string.msg_file_not_found, file.file.getName()), Toast.LENGTH_SHORT).show();
        	}
		}

		@Override public final void onFileShare(FileItem file) {
			if (!fragment.isAdded()) {
				return;
			}

			ArrayList<FileEntry> list = new ArrayList<FileEntry>();
			list.add(file.file);
			try {
				// The single file goes to shareOperation.deleteFiles; a FileException is only
				// printed.
				fragment.shareOperation.deleteFiles(list);
			} catch (FileException e) {
				e.printStackTrace();
			}
		}
		
		@Override public final void onFavoriteClick(View item, ImageButton btnFavorite, FileItem file) {
			if (!fragment.isAdded()) {
				return;
			}

			// Recorded on the elapsed-realtime clock, which wall-clock changes do not move.
			fragment.lastActionTime = SystemClock.elapsedRealtime();

			// The top button's selected state is the current favorite state. Each branch sets the
			// descriptions to the opposite action, so a file just removed reads as add to
			// favorite, and it flips the icon before updating FavoriteUtil.
			if (btnFavorite.isSelected()) {
	            // remove
				String msgDeleteFavorite = fragment.getString(R.string.add_to_favorite);
				item.setContentDescription(msgDeleteFavorite);
				btnFavorite.setContentDescription(msgDeleteFavorite);
				btnFavorite.setSelected(false);
				btnFavorite.setImageResource(R.drawable.favorite_unselected);
				FavoriteUtil.removeFavorite(fragment.getActivity(), file.file, true, true);
	        } else {
	            // add
	            String msgAddFavorite = fragment.getString(R.string.delete_from_favorite);
	            item.setContentDescription(msgAddFavorite);
	            btnFavorite.setContentDescription(msgAddFavorite);
	            btnFavorite.setSelected(true);
	            btnFavorite.setImageResource(R.drawable.favorite_selected);
	            FavoriteUtil.addFavorite(fragment.getActivity(), file.file);
	        } 
		}
}
