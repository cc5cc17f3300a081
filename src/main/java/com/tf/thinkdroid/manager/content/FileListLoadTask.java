/*
 * Base for loading a list of FileItems off the main thread. doInBackground ignores its arguments
 * and calls the subclass's loadFiles. The optional listener is told on the main thread before
 * loading starts and again with the result, passed through as is, including null.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.file.FileItem;

import java.util.ArrayList;

public abstract class FileListLoadTask extends AsyncTask<Object, Integer, ArrayList<FileItem>> {

	protected FileListLoadListener listener;
	protected Context context;
	
	public FileListLoadTask(Context context) {
		this.context = context;
	}
	
	public final void setListener(FileListLoadListener listener) {
		this.listener = listener;
	}
    
    @Override protected void onPreExecute() {
    	if(listener != null) {
    		listener.onLoadStart();
    	}
    }
    
    @Override protected void onPostExecute(ArrayList<FileItem> result) {
    	if(listener != null) {
    		listener.onFilesLoaded(result);
    	}
    }

    @Override protected ArrayList<FileItem> doInBackground(Object... files) {
    	return loadFiles();
    }

    protected abstract ArrayList<FileItem> loadFiles();
}
