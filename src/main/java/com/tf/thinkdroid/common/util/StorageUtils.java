/*
 * Forwards to FileUtils: the folder name constant takes its value from FileUtils.cacheDirName, and
 * both methods answer whatever FileUtils answers.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;

/**
 * Storage folders (the same as FileUtils's).
 */
public final class StorageUtils {

    /** the name of the program's folder on shared storage */
    public static final String cacheDirName = FileUtils.cacheDirName;

    private StorageUtils() {
    }

    public static String getDocumentsRootDir() {
        return FileUtils.getDocumentsRootDir();
    }

    public static String getFilesDirPath(Context context) {
        return FileUtils.getFilesDirPath(context);
    }
}
