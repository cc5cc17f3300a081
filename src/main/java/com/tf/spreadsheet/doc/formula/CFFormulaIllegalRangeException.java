/*
 * Gives an illegal range in a conditional format or data validation formula its own exception
 * type, while FormulaException stores the message, cause, text span and detail.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Raised for a range a conditional format or data validation formula cannot refer to; FormulaParser2 passes it on unchanged so callers can tell it from other
 * formula errors.
 */
public class CFFormulaIllegalRangeException extends FormulaException {

    /**
     * All five values go unchanged to FormulaException, so start and end keep the character
     * positions the parser reported.
     */
    public CFFormulaIllegalRangeException(Throwable cause, String message, int start, int end, Object detail) {
        super(cause, message, start, end, detail);
    }
}
