/*
 * Unchecked exception for a PDF object of the wrong form; because it is a RuntimeException,
 * callers need not declare it.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A PDF object is not of the form the specification requires (bad type, missing entry).
 */
public class SyntaxException extends RuntimeException {
    public SyntaxException() {
        super();
    }

    public SyntaxException(String message) {
        super(message);
    }
}
