/*
 * Lets ValueRange read its elements by index from different backings, such as ErrorCells and
 * ListCells.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Indexed source of the elements of a ValueRange.
 */
interface CellSequence {

    Object get(int i);

    /** True when the elements are read as cell values rather than plain objects. */
    boolean isFlagged();

    int size();
}
