/*
 * Callbacks for navigation start, a directory switch with its direction, and a loaded list or its
 * error.
 */
package com.tf.thinkdroid.manager.file;

import java.util.ArrayList;

public interface FileActionListener {
    public void onNavigationStart();
    public void onDirectoryChanged(FileEntry oldDir, FileEntry newDir, boolean open);
    public void onListLoaded(FileEntry listedDir, ArrayList<FileEntry> items, Exception e);
}
