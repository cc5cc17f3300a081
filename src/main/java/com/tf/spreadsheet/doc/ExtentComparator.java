package com.tf.spreadsheet.doc;

import java.util.Comparator;

/**
 * Orders ranges by column count, then by row count, so a 1x5 range sorts before a 2x1 range.
 */
final class ExtentComparator implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        CellRange cellRange = (CellRange)object;
        CellRange cellRange2 = (CellRange)object2;
        if (cellRange.getColCount() > cellRange2.getColCount()) {
            return 1;
        }
        if (cellRange.getColCount() == cellRange2.getColCount()) {
            if (cellRange.getRowCount() > cellRange2.getRowCount()) {
                return 1;
            }
            if (cellRange.getRowCount() < cellRange2.getRowCount()) {
                return -1;
            }
            return 0;
        }
        return -1;
    }
}
