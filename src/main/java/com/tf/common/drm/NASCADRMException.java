/*
 * A DRMException subtype, so handlers that catch DRMException also catch it.
 */
package com.tf.common.drm;

/**
 * A file protected by NASCA DRM, which the application can't open.
 */
public class NASCADRMException extends DRMException {
    public NASCADRMException(String message) {
        super(message);
    }
}
