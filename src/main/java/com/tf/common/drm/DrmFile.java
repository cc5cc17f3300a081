/*
 * Handle on a file opened by the DRM module: it decrypts the file into a binary of the session and
 * reports whether editing is allowed.
 */
package com.tf.common.drm;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;

/**
 * A DRM-protected file opened by the DRM module.
 */
public interface DrmFile {

    /** Decrypts the file into a temporary file of the session. */
    FileRoBinary decrypt(DocumentSession session) throws DRMException;

    boolean hasEditPermission();
}
