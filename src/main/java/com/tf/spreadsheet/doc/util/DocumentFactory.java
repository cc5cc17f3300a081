package com.tf.spreadsheet.doc.util;

/**
 * Makes an empty document (a Workbook) for a filter to fill; the application registers one in the
 * CalcContext under "documentFactory" (BookLoader loads linked books into it).
 */
public interface DocumentFactory {

    /** A new, empty document. */
    Object createDocument();
}
