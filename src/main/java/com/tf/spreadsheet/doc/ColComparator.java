/*
 * Orders cell ranges by first column only, so ranges that start in the same column compare as
 * equal.
 */
package com.tf.spreadsheet.doc;

import java.util.Comparator;

final class ColComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        CellRange range = (CellRange)o1;
        CellRange other = (CellRange)o2;
        if (range.firstCol > other.firstCol) {
            return 1;
        }
        if (range.firstCol < other.firstCol) {
            return -1;
        }
        return 0;
    }
}
