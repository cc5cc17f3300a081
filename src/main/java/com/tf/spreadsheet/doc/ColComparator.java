package com.tf.spreadsheet.doc;

import java.util.Comparator;

/**
 * Orders ranges by first column only; ranges with equal first columns compare equal.
 */
final class ColComparator implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        CellRange cellRange = (CellRange)object;
        CellRange cellRange2 = (CellRange)object2;
        if (cellRange.firstCol > cellRange2.firstCol) {
            return 1;
        }
        if (cellRange.firstCol < cellRange2.firstCol) {
            return -1;
        }
        return 0;
    }
}
