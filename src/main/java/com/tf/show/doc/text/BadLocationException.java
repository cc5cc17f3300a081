/*
 * An exception carrying the out-of-range offset, which callers read back through offsetRequested.
 */
package com.tf.show.doc.text;

/**
 * Thrown when an offset or range lies outside a text document.
 */
public class BadLocationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The offset that caused the failure, as passed to the constructor.
     */
    private final int offs;

    public BadLocationException(String message, int offs) {
        super(message);
        this.offs = offs;
    }

    public final int offsetRequested() {
        return offs;
    }
}
