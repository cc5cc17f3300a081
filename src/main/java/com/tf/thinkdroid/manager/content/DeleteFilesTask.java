/*
 * Deletes rows from a content provider in the background, either every row under contentUri at
 * once or one row per FileItem, using the selection that the subclass's buildSelection returns.
 * processFiles runs on the worker thread and publishes the position of each deleted item.
 * onProgress looks that position up in files and tells the listener. onFinished or onCancelled
 * notify the listener and then show a toast if the fragment is still attached.
 */
package com.tf.thinkdroid.manager.content;

import android.app.Fragment;
import android.net.Uri;
import android.widget.Toast;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.local.task.BaseTask;

/**
 * Delete task
 *
 */
public abstract class DeleteFilesTask extends BaseTask {
    protected Uri contentUri;
    private boolean deleteAll = false;
    
    @Override protected Integer doInBackground(FileItem... params) {
    	return processFiles(params);
    }

    @Override protected void onPostExecute(Integer result) {
    	// processFiles always returns 0, so the result is never null.
    	onFinished(result);
    }

    @Override protected void onProgressUpdate(Integer... values) {
    	onProgress(values);
    }

    public DeleteFilesTask(Fragment fragment, Uri content, boolean deleteAll) {
    	attach(fragment);
    	this.contentUri = content;
		this.deleteAll = deleteAll;
    }

    @Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgress(R.string.delete, R.string.msg_processing);
	}
    
	@Override protected final void onProgress(Integer... progress) {
		super.onProgress(progress);
		
		if (listener != null) {
			int i = progress[0];
			FileItem removedFiles = files[i];
			listener.onItemProcessed(removedFiles);
		}
    }
	
    @Override protected final Integer processFiles(FileItem... files) {
    	super.processFiles(files);

    	// With deleteAll, a single null selection removes every row under contentUri, so no
    	// progress is published and the listener gets no per-item callbacks.
    	if (deleteAll) {
			context.getContentResolver().delete(contentUri, null, null);
			context.getContentResolver().notifyChange(contentUri, null);
    	} else {
	    	int i = 0;
			for (FileItem item : files) {
				String whereClause = buildSelection(item);
				context.getContentResolver().delete(contentUri, whereClause, null);
				context.getContentResolver().notifyChange(contentUri, null);
				
				// The published value is the item's position in the argument array: for three
				// items it is 0, 1 and 2, which onProgress uses to index files.
				publishProgress(new Integer[] { i++ });
			}
    	}
		
		return 0;
    }

    protected abstract String buildSelection(FileItem file);

    @Override protected final void onFinished(Integer result) {
		super.onFinished(result);
		
		// The listener is told before the attachment check, so it hears about completion even when
		// no toast can be shown.
		if (listener != null) {
			listener.onOperationFinished();
		}
		if(!fragment.isAdded()) {
			return;
		}

		if (deleteAll) {
			Toast.makeText(fragment.getActivity(), R.string.msg_remove_all_success, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(fragment.getActivity(), R.string.msg_remove_success, Toast.LENGTH_SHORT).show();
		}
    }
    
    @Override protected void onCancelled() {
    	super.onCancelled();
    	
    	if (listener != null) {
    		listener.onOperationCancelled();
    	}

    	if (!fragment.isAdded()) {
    		return;
    	}
    	
    	Toast.makeText(fragment.getActivity(), R.string.msg_delete_cancelled, Toast.LENGTH_SHORT).show();
    }
}
