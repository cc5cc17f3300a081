/*
 * Static queries about the running platform, each answered from FeatureFlags rather than computed
 * here.
 */
package com.tf.base;

/**
 * Facts about the platform the application runs on.
 */
public final class Platform {
    private Platform() {
    }

    /** Files given to other apps go as content: URIs (Android 7 and later refuse file: URIs). */
    public static boolean usesContentUris() {
        return FeatureFlags.isFileProviderRequired();
    }
}
