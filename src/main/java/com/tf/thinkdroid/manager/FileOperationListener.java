/*
 * Callback that gets the file list item the user chose to share.
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.FileItem;

/**
 * Told when the user asks to share a file list item.
 */
public interface FileOperationListener {
    public void onShare(FileItem item);
}
