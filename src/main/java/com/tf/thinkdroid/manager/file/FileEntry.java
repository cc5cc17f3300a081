/*
 * Common view of a file-list entry across storages; the lists, filters and file managers work on
 * it.
 */
package com.tf.thinkdroid.manager.file;

/**
 * An entry of the manager's file lists (a local file, a storage root, an online file).
 */
public interface FileEntry {
    public String getName();
    public String getPath();
    public long getSize();
    public boolean isDirectory();
    /**
     * Callers treat a null parent as the top of the tree, where no up row is added.
     */
    public FileEntry getParentItem();
    public long getLastModified();
    public boolean isHidden();
    public boolean canWrite();
    public boolean isAccessible();
    /** "internal" or "extra" for a storage root, else null. */
    public String getStorageType();
    /** the entry's identity in its storage (a local file: its path; an online file: the service's id) */
    public String getId();
}
