/*
 * Supplies a grid's last row and column index, with several alternate names that all delegate to
 * getMaxRow or getMaxColumn.
 */
package com.tf.spreadsheet.doc;

/**
 * Knows the last row and column index of a sheet's grid (0xffff and 0xff for the old file format,
 * 0xfffff and 0x3fff with extended limits), which references such as A:A or 1:1 span.
 */
public interface LimitSource {

    int getMaxRow();

    short getMaxColumn();

    default int getRowLimit() {
        return getMaxRow();
    }

    default short getColumnLimit() {
        return getMaxColumn();
    }

    default int getMaxCol() {
        // Widens the short column limit to int; the value is the same.
        return getMaxColumn();
    }

    default int getLastDocRow() {
        return getMaxRow();
    }

    default int getLastDocColumn() {
        return getMaxColumn();
    }
}
