/*
 * Answers DeviceBrandChecks.isBeamSupported unchanged, with no device check of its own.
 */
package com.tf.thinkdroid.common.util;

/**
 * S Beam (NFC + Wi-Fi Direct sharing) support.
 */
public final class SBeamUtils {

    private SBeamUtils() {
    }

    public static boolean isSupported() {
        return DeviceBrandChecks.isBeamSupported();
    }
}
