/*
 * Loads the files matching a filter query into an AllFilesFragment. The adapter is cleared before
 * work starts, MediaQuery runs on a background thread, and the results are wrapped as FileItems,
 * sorted with comparator 0 and shown. The check menu button is enabled only when at least one file
 * was found.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.util.FileIconUtil;
import com.tf.thinkdroid.manager.util.FileSortUtil;

import java.io.File;
import java.util.ArrayList;

final class FileLoadTask extends AsyncTask implements CancelSignal {
    
    final AllFilesFragment fragment;
    
    Context context;

    @Override
    protected final void onPreExecute() {

        // Clearing on the UI thread before the query makes the old entries disappear while the new
        // ones load.
        fragment.adapter.clear();
        fragment.hideEmptyState();
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        // The execute argument must be a String array whose first element is the filter, otherwise
        // this cast fails.
        String filter = ((String[])params)[0];

        // Passing this lets queryFiles poll AsyncTask.isCancelled and stop early.
        return MediaQuery.queryFiles(context, filter, this);
    }

    @Override
    protected final void onPostExecute(Object result) {
        
        ArrayList<File> fileList = (ArrayList<File>)result;
        
        for (File file : fileList) {
            FileItem item = new FileItem();
            item.file = new LocalFile(file.getPath());
            item.name = file.getName();
            item.size = file.length();
            item.lastModified = file.lastModified();
            item.parentPath = file.getParent();
            item.iconResId = FileIconUtil.getFileIconResId(file.getName());
            
            fragment.adapter.add(item);
        }
        
        fragment.adapter.sort(FileSortUtil.getComparator(0));
        fragment.adapter.notifyDataSetChanged();
        
        fragment.showEmptyState();
        fragment.refreshMenus();
        
        // check list count
        if (fileList.size() == 0) {
            fragment.checkMenuButton.setEnabled(false);
        } else {
            fragment.checkMenuButton.setEnabled(true);
        }
    }

    @Override
    protected final void onCancelled() {
        
        super.onCancelled();
    }

    FileLoadTask(AllFilesFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

}
