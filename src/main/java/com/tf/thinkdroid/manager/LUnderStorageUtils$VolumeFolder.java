/*
 * A local folder whose parent is built from a separately stored storage path, not from the
 * folder's own path, so going up skips the folders in between.
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.LocalFile;

/**
 * The folder of an extra storage that the app may write (its package folder's parent), whose
 * parent in the manager is the storage's root.
 */
class LUnderStorageUtils$VolumeFolder extends LocalFile {
    /**
     * Path of the storage root; getParentItem wraps it in a new LocalFile on every call, so no two
     * calls return the same instance.
     */
    private final String storagePath;

    LUnderStorageUtils$VolumeFolder(String path, String storagePath) {
        super(path);
        this.storagePath = storagePath;
    }

    @Override
    public FileEntry getParentItem() {
        return new LocalFile(storagePath);
    }
}
