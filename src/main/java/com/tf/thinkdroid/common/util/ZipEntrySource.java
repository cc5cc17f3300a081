package com.tf.thinkdroid.common.util;

/**
 * The entries of a zip file to write (FileUtils.zip): how many, each one's name and content.
 */
public interface ZipEntrySource extends FileUtils.ImageSource {
}
