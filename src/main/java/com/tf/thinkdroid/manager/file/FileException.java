/*
 * Checked exception for file operations that carries an int code, with or without a cause; the
 * code is also put in the message.
 */
package com.tf.thinkdroid.manager.file;

/**
 * A failed file operation; the code tells what kind (0: general failure).
 */
public class FileException extends Exception {
    private static final long serialVersionUID = 1L;

    public final int code;

    public FileException(int code) {
        // The message is built from the code alone, e.g. code 0 gives "file operation failed: 0".
        super("file operation failed: " + code);
        this.code = code;
    }

    public FileException(Throwable cause, int code) {
        super("file operation failed: " + code, cause);
        this.code = code;
    }
}
