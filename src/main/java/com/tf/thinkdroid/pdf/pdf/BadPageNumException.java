package com.tf.thinkdroid.pdf.pdf;

/**
 * A page number outside 1..page count was asked for.
 */
public class BadPageNumException extends Exception {
    public BadPageNumException() {
        super();
    }

    public BadPageNumException(String message) {
        super(message);
    }
}
