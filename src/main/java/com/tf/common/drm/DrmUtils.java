/*
 * Static check used before saving: it asks DRMManager for its instance and treats a missing or
 * unavailable one as DRM being off.
 */
package com.tf.common.drm;

/**
 * DRM helpers for the save flow.
 */
public final class DrmUtils {
    private DrmUtils() {
    }

    /** Whether a DRM module is installed and ready, so saved files get protected. */
    public static boolean isDrmEnabled() {
        DRMManager dm = DRMManager.getInstance();
        return dm != null && dm.isAvailable();
    }
}
