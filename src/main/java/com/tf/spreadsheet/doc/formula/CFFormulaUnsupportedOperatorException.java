/*
 * Gives an operator that a conditional format or data validation formula cannot hold its own
 * exception type, while FormulaException stores the message, cause, text span and detail.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Raised for an operator a conditional format or data validation formula cannot hold (union, array constant); FormulaParser2 passes it on unchanged so callers can tell it from other
 * formula errors.
 */
public class CFFormulaUnsupportedOperatorException extends FormulaException {

    /**
     * All five values go unchanged to FormulaException, so callers read the failing span through
     * getStart and getEnd.
     */
    public CFFormulaUnsupportedOperatorException(Throwable cause, String message, int start, int end, Object detail) {
        super(cause, message, start, end, detail);
    }
}
