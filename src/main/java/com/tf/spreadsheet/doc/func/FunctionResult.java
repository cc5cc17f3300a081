/*
 * Callback that a range walk feeds cell by cell; getKind chooses which cells reach accumulate, and
 * accumulate may throw FunctionException to stop the walk.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellValue;

/**
 * Receives the cells of a range (RangeEvaluator.evaluateRange); getKind gives the kinds of cell
 * wanted, as the mode of the sheet's cell iterator.
 */
public interface FunctionResult {

    /** Every cell with content: logical values, text, numbers, errors and formulas. */
    byte TYPE_CONTENT = 124;

    byte getKind();

    /** singleSheet is set when the range lies on one sheet. */
    void accumulate(boolean singleSheet, CellValue value) throws FunctionException;
}
