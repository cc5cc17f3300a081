/*
 * Sets the lock contract: lock() takes the lock, and unlock() or release() gives it back. By
 * default, release is the same call as unlock.
 */
package com.tf.io;

import java.io.IOException;

/**
 * A file that XFileUtil's lock manager can hold a lock on.
 */
public interface LockToken {

    /** Takes the lock; false when the file can't be locked. */
    boolean lock() throws IOException;

    void unlock() throws IOException;

    /** Gives the lock back. */
    default void release() throws IOException {
        unlock();
    }
}
