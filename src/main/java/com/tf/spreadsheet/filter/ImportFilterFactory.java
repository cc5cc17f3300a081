package com.tf.spreadsheet.filter;

/**
 * Makes the import filter that reads a book file; the application registers one in the
 * CalcContext under "importFilterFactory" (BookLoader loads linked books with it).
 */
public interface ImportFilterFactory {

    /** A new filter (an ImportFilter) for one load. */
    Object createFilter();
}
