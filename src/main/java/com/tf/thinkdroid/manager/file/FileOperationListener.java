/*
 * Progress callback called for each file a copy or move has handled.
 */
package com.tf.thinkdroid.manager.file;

/**
 * Told of each step of a long file operation (copy, move).
 */
public interface FileOperationListener {
    public void onFileProcessed();
}
