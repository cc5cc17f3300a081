/*
 * Unchecked exception for DRM failures, carrying a message and optionally the underlying cause.
 */
package com.tf.common.drm;

/**
 * A failure of the DRM module (its handler or one of its files).
 */
public class DRMException extends RuntimeException {
    public DRMException(String message) {
        super(message);
    }

    public DRMException(String message, Throwable cause) {
        super(message, cause);
    }
}
