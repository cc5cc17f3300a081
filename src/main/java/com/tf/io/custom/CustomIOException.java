/*
 * Adds a subtype of IOException so callers can catch these failures apart from other I/O errors.
 * The constructors only pass the message and cause up to IOException.
 */
package com.tf.io.custom;

import java.io.IOException;

/**
 * An I/O failure of a custom file system (a remote store), kept apart from local I/O errors.
 */
public class CustomIOException extends IOException {
    public CustomIOException() {
    }

    public CustomIOException(String message) {
        super(message);
    }

    public CustomIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
