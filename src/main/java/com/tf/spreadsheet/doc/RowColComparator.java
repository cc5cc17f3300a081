package com.tf.spreadsheet.doc;

import java.util.Comparator;

/**
 * Orders ranges by first row, then by first column; the last row and column are ignored, so
 * overlapping ranges may compare equal.
 */
final class RowColComparator implements Comparator {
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
        if (cellRange.firstCol > cellRange2.firstCol) {
            return 1;
        }
        if (cellRange.firstCol < cellRange2.firstCol) {
            return -1;
        }
        return 0;
    }
}
