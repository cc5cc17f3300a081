package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.ValueElement;
import com.tf.spreadsheet.doc.func.ValueAccumulator;

/**
 * Counts all provider elements, but only numbers among the others.
 */
final class CountMatchingAccumulator implements ValueAccumulator {

    int count;

    public CountMatchingAccumulator() {
        count = 0;
    }

    public final byte getKind() {
        return 124;
    }

    public final void accumulate(boolean isProvider, ValueElement value) {
        if (isProvider) {
            count++;
        } else {
            if (value.isNumber()) {
                count++;
            }
        }
    }
}
