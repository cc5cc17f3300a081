/*
 * Callback for a file task's progress: called for each item done, then for the task's finish or
 * its cancellation.
 */
package com.tf.thinkdroid.manager.local.task;

import com.tf.thinkdroid.manager.file.FileItem;

/**
 * Told how a file task (copy, move, delete, rename, new folder) goes on.
 */
public interface FileOperationCallback {
    /** an item was done (moved away, deleted) */
    public void onItemProcessed(FileItem item);

    public void onOperationFinished();

    public void onOperationCancelled();
}
