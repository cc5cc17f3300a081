/*
 * Entry type whose children come from listFiles rather than from reading a directory on disk.
 */
package com.tf.thinkdroid.manager.file;

import java.io.File;

/**
 * A synthetic directory (such as the storage roots) whose children are given, not read from disk.
 */
public interface DirectoryFile extends FileEntry {
    public File[] listFiles();
}
