package com.tf.spreadsheet.doc;

import java.util.Comparator;

/**
 * Orders ranges by first row only; ranges with equal first rows compare equal.
 */
final class RowComparator implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        CellRange cellRange = (CellRange)object;
        CellRange cellRange2 = (CellRange)object2;
        if (cellRange.firstRow > cellRange2.firstRow) {
            return 1;
        }
        if (cellRange.firstRow < cellRange2.firstRow) {
            return -1;
        }
        return 0;
    }
}
