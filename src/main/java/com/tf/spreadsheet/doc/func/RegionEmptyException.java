/*
 * Signals that no counted value was found. It is a checked exception, so callers must handle it.
 */
package com.tf.spreadsheet.doc.func;

/**
 * Raised when a range gave no value that counts (e.g. only text and blanks for AND).
 */
public class RegionEmptyException extends Exception {

    /**
     * One shared instance serves every throw; without a stack trace it holds no per-throw state.
     */
    private static final RegionEmptyException INSTANCE = new RegionEmptyException();

    private RegionEmptyException() {
        super(null, null, false, false);
    }

    public static RegionEmptyException getInstance() {
        return INSTANCE;
    }
}
