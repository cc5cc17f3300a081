/*
 * A control-flow signal for skipped elements, shared as one instance.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Raised by a value reader for an element that takes no part in the calculation (text, blank
 * and the like in a range); the caller goes on with the next element.
 */
public class SkipException extends RuntimeException {

    public static final SkipException INSTANCE = new SkipException();

    public SkipException() {
        // No message, cause, suppression or stack trace, so throwing the shared instance costs
        // little and carries no caller state.
        super(null, null, false, false);
    }

    public static SkipException getInstance() {
        return INSTANCE;
    }
}
