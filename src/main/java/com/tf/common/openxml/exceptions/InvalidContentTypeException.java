/*
 * A checked exception, built with or without a message, that adds no fields or behaviour of its
 * own.
 */
package com.tf.common.openxml.exceptions;

/**
 * Thrown by the Open Packaging Conventions reader (InvalidContentType).
 */
public class InvalidContentTypeException extends Exception {
    public InvalidContentTypeException() {
    }

    public InvalidContentTypeException(String message) {
        super(message);
    }
}
