package com.tf.thinkdroid.manager.local.task;

import android.content.Context;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.file.FileComparator;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileFilter2;
import com.tf.thinkdroid.manager.file.FileManager;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

import java.util.ArrayList;

/**
 * Asynchronously lists the files of a folder through a FileManager.
 */
public class FileListTask extends AsyncTask<FileEntry, Void, ArrayList<FileEntry>> {

	/**
	 * Optional filter for files.
	 */
	public FileFilter2 filter;
	
	public FileComparator sorter;
	
	protected Context context;
	
	public FileListListener listener;
	
	private FileManager fileManager;
	
	private Exception exception;
	
	/**
	 * Constructor.
	 */
	public FileListTask(FileManager fileManager) {
		super();
		this.fileManager = fileManager;
	}
	
	////////////////////////////////////////////////////////////////////////////
	// AsyncTask methods.
	////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onPreExecute() {
		//Do nothing.
	}
	
	@Override
	protected ArrayList<FileEntry> doInBackground(FileEntry... params) {
		return loadFiles(params);
	}
	
	@Override
	protected void onPostExecute(ArrayList<FileEntry> result) {
		deliverResult(result);
	}
	
	@Override
	protected void onCancelled() {
		//if file list task is cancelled, notify the listener.
		if (listener != null) {
			// The listener is told about cancellation; onPostExecute and deliverResult are not
			// called in that case.
			listener.onCancelled();
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Helpers.
	////////////////////////////////////////////////////////////////////////////
	
	private ArrayList<FileEntry> loadFiles(FileEntry... params) {
		
		FileEntry parent = params[0];
		ArrayList<FileEntry> list = null;
		
		try {
			// A FileException ends the load with a null list, and deliverResult passes the stored
			// exception to the listener.
			list = fileManager.listFiles2(parent);
		} catch (FileException e) {
			//Instead of throwing up to UI, just set the exception field.
			exception = e;
			e.printStackTrace();
			return null;
		}

		//Filter list; virtual root entries are always kept.
		if (filter != null) {
			ArrayList<FileEntry> filteredList = new ArrayList<FileEntry>();
			// Entries the filter rejects are still kept when they are VirtualLocalRootFile.
			for (FileEntry entry : list) {
				if (filter.accept(entry)) {
					filteredList.add(entry);
				} else if (entry instanceof VirtualLocalRootFile) {
					filteredList.add(entry);
				}
			}
			
			list = filteredList;
		}
				
		return list;
	}
	
	protected void deliverResult(ArrayList<FileEntry> result) {
		if (listener != null) {
			listener.onResult(result, exception);
		}
	}
}
