/*
 * Searches the media store for files whose names contain a keyword and fills a shared list adapter
 * with the matches, while a progress dialog is shown. onPreExecute clears the adapter and shows
 * the dialog. doInBackground scans the query rows with adapter change notification turned off and
 * adds each matching, non-folder, non-rejected file. Either onPostExecute or onCancelled then
 * dismisses the dialog, shows the found count and the empty state, and refreshes the adapter once.
 * The task is registered as the dialog's cancel listener, so cancelling the dialog cancels the
 * search.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.FileListAdapter;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.util.FileIconUtil;
import com.tf.thinkdroid.manager.viewer.R;

/**
 * 
 * This class implements an AsyncTask which searches all matching files by
 * the input keyword.
 *   
 *
 */
final class SearchTask extends AsyncTask<String, FileItem, Void> implements DialogInterface.OnCancelListener {
	
	/**
	 * Supplies the query URI and projection, the count view, the action menu bar and the
	 * empty-state view that this task updates.
	 */
	final SearchFragment fragment;
	
	/**
	 * Context used to query the media store and load strings.
	 */
	Context context;
	
	////////////////////////////////////////////////////////////////////////////
	// UI-related fields.
	////////////////////////////////////////////////////////////////////////////
	
	FileListAdapter adapter;
	
	////////////////////////////////////////////////////////////////////////////
	// Constructors.
	////////////////////////////////////////////////////////////////////////////
	
	public SearchTask(SearchFragment fragment, Context context, FileListAdapter adapter) {
		this.fragment = fragment;
		this.context = context;
		this.adapter = adapter;
	}
	
	////////////////////////////////////////////////////////////////////////////
	// AsyncTask methods.
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected final void onPreExecute() {
		// The dialog needs an attached fragment's FragmentManager. Passing this task as the cancel
		// listener routes a dialog cancel to onCancel.
		if(fragment.isAdded()) {
			ProgressDialogFragment.show(fragment.getFragmentManager(), this,
					fragment.getString(R.string.msg_search_progress));
		}
		
		// Hide empty state and clear result
		fragment.hideEmptyState();
		// Clearing first keeps the results of an earlier search out of this one.
		adapter.clear();
	}

	@Override
	protected final Void doInBackground(String... keywords) {
		// Background adds do not notify the adapter. The single notifyDataSetChanged in
		// onPostExecute or onCancelled publishes all of them at once.
		adapter.setNotifyOnChange(false);
		
		// File type 0 is passed to get the cached selection clause for the query.
		int fileType = 0;
		String selection = MediaQuery.getCachedFilter(fragment.getActivity(), fileType);
		
		// Only the first argument is used. Both the keyword and each file name are lowercased, so
		// the match ignores case: "Rep" matches "Q1_report.docx".
		String keyword = keywords[0].toLowerCase();
		// Rows come back sorted by title ascending, and that is the order in which items are added
		// to the adapter.
		Cursor cursor = context.getContentResolver().query(SearchFragment.mediaUri, SearchFragment.projection, selection, null, MediaStore.Audio.AudioColumns.TITLE + " ASC");
		
		// If the cursor is null, nothing is added and the task finishes with an empty adapter.
		if(cursor != null) {
			// This throws if the projection lacks the DATA column.
			int index = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA);
            // Cancellation is checked before each row, so a cancelled search stops early and keeps
            // the items it has already added.
            while(cursor.moveToNext() && !isCancelled()) {
            	String path = cursor.getString(index);
            	
            	// Add to result if the file name contains the keyword
            	int slash = path.lastIndexOf('/');
            	// Only the last path segment is matched, so "/a/reports/x.txt" does not match
            	// "rep". With no slash, lastIndexOf gives -1 and the whole path is used.
            	String filename = path.substring(slash+1);
            	if(filename.toLowerCase().contains(keyword)) {
            		
            		// File
		            LocalFile file = new LocalFile(path);
		            
		            // Hidden files
		    		boolean isAccepted = true;
		    		// Hidden paths are rejected only when the preference to show hidden files is
		    		// off.
		    		if(!ManagerPreferences.getInstance(context).isShowHiddenFiles()) {
		    			isAccepted = !FileUtils.isHiddenPath(file);
		    		}
		            
					// If the file is not a folder and not a rejected hidden file
					if(!file.isDirectory() && isAccepted) {
						
						// FileItem
						FileItem item = new FileItem();
						// Each field is taken from the LocalFile so the list can show name, icon,
						// size and date without touching the disk again.
						item.file = file;
						
						// Set details
						item.size = file.getSize();
						item.lastModified = file.lastModified();
						
						// Set metadata
						item.name = file.getName();
						item.iconResId = FileIconUtil.getFileIconResId(file.getName());
						item.path = file.getPath();
						
						adapter.add(item);
					}
            	}
            }
            
            // This is reached whether the loop ran out of rows or stopped on cancellation.
            cursor.close();
		}
		
		return null;
	}
	
	/**
	 * AsyncTask calls this instead of onPostExecute once the task is cancelled. It reports the
	 * partial result count and leaves the action menu bar as it was.
	 */
	@Override
	protected final void onCancelled() {
		if(fragment.isAdded()) {
			ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
		}
		
		// Show # of files
		int numOfItems = adapter.getCount();
		if(fragment.foundCountView != null) {
			// The found-count string is filled with the number of items in the adapter.
			fragment.foundCountView.setText(String.format(context.getString(R.string.msg_found), numOfItems));
		}
    	
		fragment.showEmptyState();
		
		// This publishes the items added in the background while notification was off.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected final void onPostExecute(Void result) {
		if(fragment.isAdded()) {
			ProgressDialogFragment.dismissProgress(fragment.getFragmentManager());
		}
		
		// Show # of files
		int numOfItems = adapter.getCount();
		if(fragment.foundCountView != null) {
			fragment.foundCountView.setText(String.format(context.getString(R.string.msg_found), numOfItems));
		}
		
		// Hide action menu bar if no result
		if(numOfItems > 0) {
			// The action menu bar is shown only when at least one file was found.
			fragment.actionMenuBar.setVisibility(View.VISIBLE);
		} else {
			fragment.actionMenuBar.setVisibility(View.GONE);
		}
		
		fragment.showEmptyState();
		
		adapter.notifyDataSetChanged();
	}

	////////////////////////////////////////////////////////////////////////////
	// OnCancelListener implementation.
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// cancel(true) may interrupt the background thread. The row loop also exits at its next
		// isCancelled check.
		cancel(true);
	}
	
}
