/*
 * Immutable description of one storage volume: its root directory, its label, and its primary,
 * removable and emulated flags.
 */
package com.tf.thinkdroid.manager.file;

import java.io.File;

/**
 * A storage volume of the device as the storage manager reports it.
 */
public class StorageVolume {
    public final File directory;
    /** the same directory, under the name VolumeList reads */
    public final File path;
    public final String label;
    public final boolean isPrimary;
    public final boolean removable;
    public final boolean isEmulated;
    /** a volume besides the primary one (an SD card, a USB drive) */
    public final boolean isExtra;

    public StorageVolume(File directory, String label, boolean isPrimary, boolean isRemovable, boolean isEmulated) {
        this.directory = directory;
        // path refers to the same File object as directory.
        this.path = directory;
        this.label = label;
        this.isPrimary = isPrimary;
        this.removable = isRemovable;
        this.isEmulated = isEmulated;
        // Every volume that is not primary counts as extra, so a non-primary emulated volume is
        // extra too.
        this.isExtra = !isPrimary;
    }
}
