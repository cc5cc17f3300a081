/*
 * Gives the filter layer one check over two base-layer flags. It also has a chart-specific name
 * that, for now, follows the same check.
 */
package com.tf.common.util;

/**
 * The filters' view of com.tf.base.FeatureFlags: the feature is on when it is enabled and not
 * suppressed.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean isEnabled() {
        // A suppressed feature stays off even when it is enabled.
        return com.tf.base.FeatureFlags.getEnabled() && !com.tf.base.FeatureFlags.getSuppressed();
    }

    /** Charts in slides are read into the native chart model while the feature is on. */
    public static boolean isNativeChartEnabled() {
        return isEnabled();
    }
}
