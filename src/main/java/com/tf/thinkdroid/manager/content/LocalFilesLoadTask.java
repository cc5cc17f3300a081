/*
 * Loads the favorite files through FavoriteUtil.loadFavorites on the worker thread and hands the
 * list unchanged to the base task's listener.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.util.FavoriteUtil;

import java.util.ArrayList;

/**
 * Task for loading favorite files.
 */
public final class LocalFilesLoadTask extends FileListLoadTask {
    
    public LocalFilesLoadTask(Context context) {
		super(context);
	}

    @Override protected final ArrayList<FileItem> loadFiles() {
    	ArrayList<FileItem> fileList = FavoriteUtil.loadFavorites(context);
    	return fileList;
    }
}
