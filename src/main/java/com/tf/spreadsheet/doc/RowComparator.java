/*
 * Orders cell ranges by first row only, so ranges that start on the same row compare as equal.
 */
package com.tf.spreadsheet.doc;

import java.util.Comparator;

final class RowComparator implements Comparator {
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
        return 0;
    }
}
