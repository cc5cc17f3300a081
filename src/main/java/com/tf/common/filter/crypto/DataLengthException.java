/*
 * Unchecked, so cipher calls need not declare it; it carries only a message.
 */
package com.tf.common.filter.crypto;

/**
 * An input or output buffer too short for the requested cipher operation.
 */
public class DataLengthException extends RuntimeException {
    public DataLengthException(String message) {
        super(message);
    }
}
