/*
 * A checked exception with an optional message and no other state, so callers must catch or
 * declare it.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The file is not a readable PDF: no header, or no cross-reference table that can be read or rebuilt.
 */
public class DamagedException extends Exception {
    public DamagedException() {
        super();
    }

    public DamagedException(String message) {
        super(message);
    }
}
