package com.tf.io.custom;

/**
 * The security policy the custom file system must be given before any file is resolved
 * (CustomFileSystem.isSecurityReady).
 */
public interface SecurityHandler {
}
