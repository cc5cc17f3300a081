/*
 * Counts accumulated values in count: every value from a provider counts, while other values count
 * only when they are numbers.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.func.FunctionResult;

final class CountMatchingAccumulator implements FunctionResult {

    int count;

    public CountMatchingAccumulator() {
        count = 0;
    }

    public final byte getKind() {
        return 124;
    }

    public final void accumulate(boolean isProvider, CellValue value) {
        if (isProvider) {
            count++;
        } else {
            // Non-numeric values not from a provider leave count unchanged.
            if (value.isNumber()) {
                count++;
            }
        }
    }
}
