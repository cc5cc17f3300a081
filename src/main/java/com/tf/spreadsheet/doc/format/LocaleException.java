/*
 * Checked, so callers must catch or declare it; the message is the code.
 */
package com.tf.spreadsheet.doc.format;

/**
 * Raised for a locale code in a number format (e.g. [$-F800]) that cannot be used.
 */
public class LocaleException extends Exception {

    public LocaleException(String code) {
        super(code);
    }
}
