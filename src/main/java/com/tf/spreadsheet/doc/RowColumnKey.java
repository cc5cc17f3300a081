package com.tf.spreadsheet.doc;

import java.util.List;

/**
 * Value key made of a row, a column, a sheet index and a list of parts. It overrides equals but
 * not hashCode, so equal keys may land in different hash buckets.
 */
public final class RowColumnKey {

    public RowColumnKey(int i, int j, int k, List<CellRange> list) {
        rowIndex = i;
        columnIndex = j;
        sheetIndex = k;
        items = list;
    }

    @Override
    public final boolean equals(Object obj) {
        // The cast throws ClassCastException for other types, and a null argument throws
        // NullPointerException.
        RowColumnKey areakey = (RowColumnKey) obj;
        int i = areakey.sheetIndex;
        if (i != sheetIndex) {
            return false;
        }
        i = areakey.columnIndex;
        if (i != columnIndex) {
            return false;
        }
        i = areakey.rowIndex;
        if (i != rowIndex) {
            return false;
        }
        // The list is compared element by element with List.equals, so its order matters.
        if (!areakey.items.equals(items)) {
            return false;
        }
        return true;
    }

    private int rowIndex;
    private int columnIndex;
    private int sheetIndex;
    private List<CellRange> items;
}
