/*
 * Static queries that the file manager consults: the folder to start in, a switch set by a system
 * property, and a check on the device brand. None of them caches its result.
 */
package com.tf.thinkdroid.bridge.wrapper;

import android.os.Environment;

import com.tf.thinkdroid.common.util.DeviceBrandChecks;

/**
 * The device's storage settings that the manager follows.
 */
public final class DefaultStorage {
    private DefaultStorage() {
    }

    /** the folder the manager opens first: the primary shared storage */
    public static String getDefaultPath() {
        // The path is read again on every call.
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** whether this app is the device's preinstalled default storage browser (a vendor build); not here */
    public static boolean isDefaultStorage() {
        // Only the text "true", in any case, turns this on. An unset property means false.
        return Boolean.parseBoolean(System.getProperty("thinkdroid.defaultStorage", "false"));
    }

    /** whether the keyboard has a file name input mode (the vendor keyboard of Pantech devices) */
    public static boolean useFileNameInputType() {
        // The answer depends only on the brand check, not on the keyboard that is actually active.
        return DeviceBrandChecks.isPantech();
    }
}
