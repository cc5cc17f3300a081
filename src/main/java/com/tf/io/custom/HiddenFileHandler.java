/*
 * Both methods take no arguments, so the implementation must hold the file it answers for.
 */
package com.tf.io.custom;

/**
 * Decides how the custom file system shows local files: whether they are hidden and their shown
 * name.
 */
public interface HiddenFileHandler {
    boolean isHidden();

    String getDisplayName();
}
