/*
 * Checked and without a message, so callers must catch or declare it and learn the failure only
 * from its type.
 */
package com.tf.spreadsheet.doc.format;

/**
 * Raised when a serial number lies outside the dates that a workbook can show (e.g. a negative
 * serial, or one past 31 December 9999).
 */
public class SerialNumberConversionException extends Exception {

    public SerialNumberConversionException() {
        super();
    }
}
