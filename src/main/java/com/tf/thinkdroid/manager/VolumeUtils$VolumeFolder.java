/*
 * A local folder whose parent is the root entry it was given, not its file system parent, so
 * asking for its parent yields that storage root.
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.LocalFile;

/**
 * The folder of a storage volume that the app may use, shown under the storage root.
 */
public class VolumeUtils$VolumeFolder extends LocalFile {
    private final FileEntry root;

    public VolumeUtils$VolumeFolder(String path, FileEntry root) {
        super(path);
        this.root = root;
    }

    @Override
    public FileEntry getParentItem() {
        return root;
    }
}
