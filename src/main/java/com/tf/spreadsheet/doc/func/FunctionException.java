/*
 * Carries a formula error code from a failing function up to the cell that shows it.
 */
package com.tf.spreadsheet.doc.func;

/**
 * Raised while a function or a conversion fails; m_error holds the formula error code
 * (the ErrorValue type code) that becomes the cell's result.
 */
public class FunctionException extends RuntimeException {

    public byte m_error;

    public FunctionException(byte error) {
        // No message, suppression or stack trace is recorded, which keeps throwing cheap;
        // getMessage builds its text from the code.
        super(null, null, false, false);
        this.m_error = error;
    }

    @Override
    public String getMessage() {
        return "formula error " + this.m_error;
    }
}
