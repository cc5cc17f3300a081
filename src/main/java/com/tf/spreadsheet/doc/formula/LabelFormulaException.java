/*
 * Is unchecked, so it can leave the evaluator through methods that declare no exceptions.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Raised when the evaluator meets a label token: the formula names a label rather than computing a
 * value, and the public entry points give null for it.
 */
public class LabelFormulaException extends RuntimeException {

    public LabelFormulaException() {
        // With suppression and the writable stack trace turned off, no stack trace is filled in,
        // which makes the exception cheap to throw; message and cause are null.
        super(null, null, false, false);
    }
}
