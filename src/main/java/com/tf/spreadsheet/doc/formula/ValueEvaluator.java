/*
 * Converts one element of a range into a double; the lenient form also tells whether the element
 * was read from a cell.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Turns the elements of a range into numbers (see ArgumentCollector).
 */
public interface ValueEvaluator {

    double evaluateValue(Object arg);

    /** With cellValue set the element came from a cell and the cell rules apply. */
    double evaluateValueLenient(Object arg, boolean cellValue);
}
