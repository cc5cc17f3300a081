/*
 * A checked exception, built with or without a message, that adds no fields or behaviour of its
 * own.
 */
package com.tf.common.openxml.exceptions;

/**
 * Thrown by the Open Packaging Conventions reader (MissingContentType).
 */
public class MissingContentTypeException extends Exception {
    public MissingContentTypeException() {
    }

    public MissingContentTypeException(String message) {
        super(message);
    }
}
