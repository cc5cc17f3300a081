/*
 * Mutable row model filled from a FileEntry; file keeps the entry itself, which taps use to open
 * or browse it.
 */
package com.tf.thinkdroid.manager.file;

/**
 * One row of a file list: the entry and what the row shows of it.
 */
public class FileItem {
    public FileEntry file;
    public String name;
    public int iconResId;
    public int nameResId;
    public long size;
    public long lastModified;
    public String parentPath;
    public long id;
    public String path;
    /** a second line under the name, or null */
    public String description;
}
