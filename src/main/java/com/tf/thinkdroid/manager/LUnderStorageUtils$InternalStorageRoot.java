/*
 * Root entry for the internal storage with a display label; it reports storage type "internal"
 * where extra volumes report "extra".
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

/**
 * The internal storage as a storage root, under its label.
 */
class LUnderStorageUtils$InternalStorageRoot extends VirtualLocalRootFile {
    LUnderStorageUtils$InternalStorageRoot(String path, String label) {
        super(path, label);
    }

    @Override
    public String getStorageType() {
        return "internal";
    }
}
