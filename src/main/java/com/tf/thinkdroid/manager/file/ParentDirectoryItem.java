package com.tf.thinkdroid.manager.file;

/**
 * The "up to the parent folder" row at the top of a file list.
 */
public class ParentDirectoryItem extends FileItem {
}
