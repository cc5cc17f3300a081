/*
 * Orders cell ranges by first row, then by first column. For example, a range starting at row 2,
 * column 5 sorts before one at row 2, column 7, and both sort after one starting at row 1.
 */
package com.tf.spreadsheet.doc;

import java.util.Comparator;

final class RowColComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        CellRange range = (CellRange)o1;
        CellRange other = (CellRange)o2;
        if (range.firstRow > other.firstRow) {
            return 1;
        }
        if (range.firstRow < other.firstRow) {
            return -1;
        }
        if (range.firstCol > other.firstCol) {
            return 1;
        }
        if (range.firstCol < other.firstCol) {
            return -1;
        }
        return 0;
    }
}
