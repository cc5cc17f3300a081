/*
 * Orders cell ranges by size: first by column count, then by row count. For example, a 3-row by
 * 2-column range sorts before a 1-row by 3-column range because 2 < 3, while two 2-column ranges
 * are ordered by their rows.
 */
package com.tf.spreadsheet.doc;

import java.util.Comparator;

final class ExtentComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        CellRange range = (CellRange)o1;
        CellRange other = (CellRange)o2;
        if (range.getColCount() > other.getColCount()) {
            return 1;
        }
        if (range.getColCount() == other.getColCount()) {
            if (range.getRowCount() > other.getRowCount()) {
                return 1;
            }
            if (range.getRowCount() < other.getRowCount()) {
                return -1;
            }
            return 0;
        }
        return -1;
    }
}
