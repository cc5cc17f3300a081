/*
 * Callbacks that a file list load sends: one when loading begins and one with the loaded items.
 */
package com.tf.thinkdroid.manager.content;

import com.tf.thinkdroid.manager.file.FileItem;

import java.util.ArrayList;

/**
 * Listener for file list loading.
 */
public interface FileListLoadListener {
    void onLoadStart();
    void onFilesLoaded(ArrayList<FileItem> result);
}
