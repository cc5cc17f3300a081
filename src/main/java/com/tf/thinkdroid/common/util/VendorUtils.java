/*
 * Answers DeviceBrandChecks.isSamsung unchanged; nothing is checked here.
 */
package com.tf.thinkdroid.common.util;

/**
 * Device vendor checks (see DeviceBrandChecks).
 */
public final class VendorUtils {

    private VendorUtils() {
    }

    public static boolean isSamsung() {
        return DeviceBrandChecks.isSamsung();
    }
}
