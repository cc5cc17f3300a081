/*
 * Turns one cell of CHITEST's ranges into a number or an error. The function and workbook passed
 * in are not kept; only emptyAsZero decides how an empty cell is read.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Reads the cells of CHITEST's actual and expected ranges as numbers: an empty cell is NaN (CHITEST
 * leaves it out), or 0 when the workbook treats empty cells as zero; an error cell raises its
 * error, and text or a logical value raises #VALUE! (CHITEST then lets that cell add nothing).
 */
final class ChiTestListener implements ArrayValue.NumberConverter {

    private final boolean emptyAsZero;

    ChiTestListener(BaseFunction function, Workbook workbook, boolean emptyAsZero) {
        this.emptyAsZero = emptyAsZero;
    }

    @Override
    public double toNumber(Object value) throws FunctionException {
        // A null element is an empty cell.
        if (value == null) {
            return this.emptyAsZero ? 0.0 : Double.NaN;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof ReferenceToken) {
            // The token's type code is raised as the error code.
            throw new FunctionException(((ReferenceToken) value).getTypeCode());
        }
        throw new FunctionException((byte) 2);
    }
}
