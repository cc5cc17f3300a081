package com.tf.spreadsheet.doc;

import java.util.List;

/**
 * Value key made of a row, a column, a sheet index and a list of parts. It overrides equals and
 * hashCode, so equal keys land in the same hash bucket.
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

    @Override
    public final int hashCode() {
        int h = sheetIndex;
        h = 31 * h + columnIndex;
        h = 31 * h + rowIndex;
        h = 31 * h + (items == null ? 0 : items.size());
        return h;
    }

    private int rowIndex;
    private int columnIndex;
    private int sheetIndex;
    private List<CellRange> items;
}
