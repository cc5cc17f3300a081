/*
 * Tracks the largest value across MAXA arguments in max, taking one cell value per accumulate
 * call. An error value stops the fold with its error code.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionResult;

/// Accumulator for MAXA function
final class MaxAAccumulator implements FunctionResult {
    /**
     * Starts at the most negative finite double so the first accepted value replaces it. If no
     * value is accepted, max stays at that value.
     */
    double max = -Double.MAX_VALUE;

    private MaxAAccumulator() {}

    MaxAAccumulator(byte unused) {
        this();
    }
    
    @Override
    public final void accumulate(boolean fromRange, CellValue cv) throws FunctionException {
        if (cv.isBoolean()) {
            if (fromRange) {
                double d = cv.getBoolean()? 1: 0;
                max = Math.max(max, d);
            }
        } else if (cv.isText()) {
            // Text from a range counts as 0, so a range holding -3 and text yields 0. Booleans and
            // text given directly are ignored.
            if (fromRange) max = Math.max(max, 0);
        } else if (cv.isErrorValue()) {
            throw new FunctionException(ErrorValue.toCode(cv.getError()));
        } else max = Math.max(max, cv.getNumber());
    }
    
    @Override
    public final byte getKind() {
        return 60;
    }
}
