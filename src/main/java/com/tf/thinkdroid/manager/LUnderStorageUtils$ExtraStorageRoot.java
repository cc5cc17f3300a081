package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

/**
 * An extra storage (an SD card, a USB drive) as a storage root.
 */
class LUnderStorageUtils$2 extends VirtualLocalRootFile {
    LUnderStorageUtils$2(String path) {
        super(path);
    }

    @Override
    public String getStorageType() {
        return "extra";
    }
}
