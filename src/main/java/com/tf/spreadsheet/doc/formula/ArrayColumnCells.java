/*
 * Reads one column of the shared array in place, without a copy, so later changes to values show
 * through.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * One column (startCol + index) of an array from startRow, rowCount elements long.
 */
final class ArrayColumnCells implements CellSequence {
    final ValueRange owner;
    final Object[][] values;
    final int startRow;
    final int rowCount;
    final int column;

    ArrayColumnCells(ValueRange valueRange, Object[][] values, int startRow, int rowCount, int startCol, int colCount, int index) {
        this.owner = valueRange;
        this.values = values;
        this.startRow = startRow;
        this.rowCount = rowCount;
        this.column = startCol + index;
    }

    @Override
    public final Object get(int i) {
        // With startRow 2, startCol 1 and index 3, get(0) reads values[2][4]; i must stay below
        // rowCount.
        return this.values[this.startRow + i][this.column];
    }

    @Override
    public final boolean isFlagged() {
        return false;
    }

    @Override
    public final int size() {
        return this.rowCount;
    }
}
