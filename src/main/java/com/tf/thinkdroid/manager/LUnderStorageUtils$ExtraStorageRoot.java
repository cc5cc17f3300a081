/*
 * Root entry for a removable volume at the given path; it reports storage type "extra" where the
 * internal root reports "internal".
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

/**
 * An extra storage (an SD card, a USB drive) as a storage root.
 */
class LUnderStorageUtils$ExtraStorageRoot extends VirtualLocalRootFile {
    LUnderStorageUtils$ExtraStorageRoot(String path) {
        super(path);
    }

    @Override
    public String getStorageType() {
        return "extra";
    }
}
