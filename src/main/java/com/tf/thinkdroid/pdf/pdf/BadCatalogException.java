package com.tf.thinkdroid.pdf.pdf;

/**
 * The document catalog or its page tree cannot be read.
 */
public class BadCatalogException extends Exception {
    public BadCatalogException() {
        super();
    }

    public BadCatalogException(String message) {
        super(message);
    }
}
