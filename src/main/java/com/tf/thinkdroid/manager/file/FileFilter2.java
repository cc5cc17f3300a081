/*
 * Predicate over file entries; a list keeps only the entries it accepts.
 */
package com.tf.thinkdroid.manager.file;

/**
 * Chooses which entries a file list shows.
 */
public interface FileFilter2 {
    public boolean accept(FileEntry file);
}
