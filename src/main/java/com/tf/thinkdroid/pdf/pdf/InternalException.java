/*
 * Unchecked, so code can throw it for an impossible state without declaring it; it carries only a
 * message.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * An engine state that should not occur (a bug, not bad input).
 */
public class InternalException extends RuntimeException {
    public InternalException(String message) {
        super(message);
    }
}
