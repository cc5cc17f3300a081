/*
 * Callback that gets the file list item the user chose to upload.
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.FileItem;

/**
 * Told when the user asks to upload a file list item.
 */
public interface FileOpenListener {
    public void onUpload(FileItem item);
}
