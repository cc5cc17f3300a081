/*
 * Tracks the smallest value across MINA arguments in min, taking one cell value per accumulate
 * call. An error value stops the fold with its error code.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionResult;

/// Accumulator for MINA function
final class MinAAccumulator implements FunctionResult {
    /**
     * Starts at the largest finite double so the first accepted value replaces it. If no value is
     * accepted, min stays at that value.
     */
    double min = Double.MAX_VALUE;

    private MinAAccumulator() {}

    MinAAccumulator(byte unused) {
        this();
    }
    
    @Override
    public final void accumulate(boolean fromRange, CellValue cv) throws FunctionException {
        if (cv.isBoolean()) {
            if (fromRange) {
                double d = cv.getBoolean()? 1: 0;
                min = Math.min(min, d);
            }
        } else if (cv.isText()) {
            // Text from a range counts as 0, so a range holding 5 and text yields 0. Booleans and
            // text given directly are ignored.
            if (fromRange) min = Math.min(min, 0);
        } else if (cv.isErrorValue()) {
            throw new FunctionException(ErrorValue.toCode(cv.getError()));
        } else min = Math.min(min, cv.getNumber());
    }
    
    @Override
    public final byte getKind() {
        return 60;
    }
}
