/*
 * Folds AVERAGEA arguments into the sum and count inherited from AverageAccumulator, one cell
 * value per accumulate call. An error value stops the fold and is rethrown with its error code.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.statistical.AverageAccumulator;

/// Accumulator for AVERAGEA function
final class AverageAAccumulator extends AverageAccumulator {
    private AverageAAccumulator() {}

    AverageAAccumulator(byte unused) {
        this();
    }

    @Override
    public final void accumulate(boolean fromRange, CellValue cv) throws FunctionException {
        // Booleans and text are counted only when they come from a range. TRUE adds 1, while FALSE
        // and text add 0 but still raise count, so a range holding TRUE, text and 4 leaves sum 5
        // and count 3.
        if (cv.isBoolean()) {
            if (fromRange) {
                double d = cv.getBoolean()? 1: 0;
                sum += d;
                count++;
            }
        } else if (cv.isText()) {
            if (fromRange) count++;
        } else if (cv.isErrorValue()) {
            throw new FunctionException(ErrorValue.toCode(cv.getError()));
        } else {
            sum += cv.getNumber();
            count++;
        }
    }
    
    @Override
    public final byte getKind() {
        return 60;
    }
}
