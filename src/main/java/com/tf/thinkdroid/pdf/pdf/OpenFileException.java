/*
 * Checked exception signalling that a file could not be opened or read.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The file cannot be opened or read.
 */
public class OpenFileException extends Exception {
    public OpenFileException() {
        super();
    }

    public OpenFileException(String message) {
        super(message);
    }
}
