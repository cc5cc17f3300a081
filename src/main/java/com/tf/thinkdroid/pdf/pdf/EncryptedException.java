/*
 * A checked exception with an optional message and no other state; callers opening a document must
 * catch or declare it.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The document is encrypted and the password given (or none) does not open it, or its security handler is not supported.
 */
public class EncryptedException extends Exception {
    public EncryptedException() {
        super();
    }

    public EncryptedException(String message) {
        super(message);
    }
}
