/*
 * Contract a DRM module implements: detecting protected files, initialising, opening them as
 * DrmFile, and applying or adding protection to files.
 */
package com.tf.common.drm;

import java.io.File;

/**
 * What a DRM vendor's module provides to DRMManager.
 */
public interface DRMHandlerSpi {

    boolean isDRMFile(String path);

    /** Prepares the module; false when it can't run. */
    boolean initialize();

    DrmFile openFile(String path) throws DRMException;

    /** Writes plain as a protected file with the rights of the protected file drmSource. */
    void applyDRM(File plain, File drmSource);

    void encryptFile(File file);
}
