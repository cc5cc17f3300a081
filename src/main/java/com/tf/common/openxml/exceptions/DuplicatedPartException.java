/*
 * A checked exception, built with or without a message, that adds no fields or behaviour.
 */
package com.tf.common.openxml.exceptions;

/**
 * Thrown by the Open Packaging Conventions reader (DuplicatedPart).
 */
public class DuplicatedPartException extends Exception {
    public DuplicatedPartException() {
    }

    public DuplicatedPartException(String message) {
        super(message);
    }
}
