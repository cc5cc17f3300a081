package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

/**
 * The internal storage as a storage root, under its label.
 */
class LUnderStorageUtils$1 extends VirtualLocalRootFile {
    LUnderStorageUtils$1(String path, String label) {
        super(path, label);
    }

    @Override
    public String getStorageType() {
        return "internal";
    }
}
