/*
 * Pairs a device path with lock and unlock. getLocalPath returns that raw path unless an
 * implementation overrides it.
 */
package com.tf.io.custom;

import java.io.IOException;

/**
 * A file object backed by a file of the device, which can be locked for writing.
 */
public interface LocalFileObject2 {

    /** The device path, untranslated. */
    String getRawAbsolutePath();

    default String getLocalPath() {
        return getRawAbsolutePath();
    }

    boolean lock() throws IOException;

    void unlock() throws IOException;
}
