/*
 * Keeps the failing text span beside the message so a caller can point the user to it; the
 * subclasses only add a type.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Raised when formula text cannot be parsed: the message for the user, the cause, and the
 * characters (start to end) that are wrong.
 */
public class FormulaException extends Exception {

    /**
     * Set once in the constructor and also read through getStart and getEnd.
     */
    public final int start;
    public final int end;
    /** What the parser can say more about the error, or null. */
    public final Object detail;

    public FormulaException(Throwable cause, String message, int start, int end, Object detail) {
        super(message, cause);
        this.start = start;
        this.end = end;
        this.detail = detail;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }
}
