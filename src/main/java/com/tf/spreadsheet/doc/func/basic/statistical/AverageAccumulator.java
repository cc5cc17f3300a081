/*
 * Feeds AVERAGE-style totals from a range walk. Each accepted cell adds its number to sum and 1 to
 * count, and the caller divides them afterwards.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionResult;

/**
 * Keeps a running sum and count of numeric elements; the first error element ends accumulation
 * with that element's error code.
 */
public class AverageAccumulator implements FunctionResult {

    public double sum;
    public int count;

    public byte getKind() {
        return 4;
    }

    public void accumulate(boolean isProvider, CellValue ve) {
        // The error is thrown before sum or count change, so partial totals stay consistent;
        // isProvider is not used.
        if (ve.isErrorValue()) throw new FunctionException(ErrorValue.toCode(ve.getError()));
        sum += ve.getNumber();
        count++;
    }

    public final double getSum() {
        return sum;
    }

    /**
     * The count is returned as a double, so the caller's sum / count needs no cast.
     */
    public final double getCount() {
        return count;
    }
}
