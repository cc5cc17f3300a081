/*
 * Gives a reference that a conditional format or data validation formula cannot hold its own
 * exception type, while FormulaException stores the message, cause, text span and detail.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Raised for a reference a conditional format or data validation formula cannot hold (another sheet or book); FormulaParser2 passes it on unchanged so callers can tell it from other
 * formula errors.
 */
public class CFFormulaUnsupportedReferenceException extends FormulaException {

    /**
     * All five values go unchanged to FormulaException, so callers read the failing span through
     * getStart and getEnd.
     */
    public CFFormulaUnsupportedReferenceException(Throwable cause, String message, int start, int end, Object detail) {
        super(cause, message, start, end, detail);
    }
}
