/*
 * Unchecked, so formatting code can throw it without declaring it, with or without a message.
 */
package com.tf.spreadsheet.doc.format;

/**
 * Raised when a compiled number format holds a token the formatter does not know, or a value
 * does not fit the format.
 */
public class FormatException extends RuntimeException {

    public FormatException() {
        super();
    }

    public FormatException(String message) {
        super(message);
    }
}
