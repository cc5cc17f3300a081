/*
 * Reads part of one row array in place; the row is held by reference, so changes to it show
 * through.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * One row of an array from startCol, colCount elements long.
 */
final class ArrayRowCells implements CellSequence {
    final ValueRange owner;
    final Object[] row;
    final int startCol;
    final int colCount;

    ArrayRowCells(ValueRange valueRange, Object[] row, int startCol, int colCount) {
        this.owner = valueRange;
        this.row = row;
        this.startCol = startCol;
        this.colCount = colCount;
    }

    @Override
    public final Object get(int i) {
        // With startCol 2, get(0) reads row[2]; i must stay below colCount.
        return this.row[this.startCol + i];
    }

    @Override
    public final boolean isFlagged() {
        return false;
    }

    @Override
    public final int size() {
        return this.colCount;
    }
}
