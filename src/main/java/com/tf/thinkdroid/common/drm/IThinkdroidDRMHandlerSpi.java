/*
 * Adds an availability check to DRMHandlerSpi, so callers can test a provider before using its DRM
 * operations.
 */
package com.tf.thinkdroid.common.drm;

import com.tf.common.drm.DRMHandlerSpi;

/**
 * A DRM provider of the app: besides the DRM operations it tells whether its DRM service can be
 * used on this device.
 */
public interface IThinkdroidDRMHandlerSpi extends DRMHandlerSpi {
    public boolean isEnabled();
}
