/*
 * Maps a flat index onto the shared array without copying it, and size is rowCount times colCount.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Rectangle of an array read in column-major order.
 */
final class ArrayGridColumnCells implements CellSequence {
    final ValueRange owner;
    final Object[][] values;
    final int startRow;
    final int rowCount;
    final int startCol;
    final int total;

    ArrayGridColumnCells(ValueRange valueRange, Object[][] values, int startRow, int rowCount, int startCol, int colCount) {
        this.owner = valueRange;
        this.values = values;
        this.startRow = startRow;
        this.rowCount = rowCount;
        this.startCol = startCol;
        this.total = rowCount * colCount;
    }

    @Override
    public final Object get(int i) {
        // Walks down each column first: with rowCount 3, i = 3 starts the second column, and i = 4
        // reads row startRow + 1, column startCol + 1.
        return this.values[this.startRow + (i % this.rowCount)][this.startCol + (i / this.rowCount)];
    }

    @Override
    public final boolean isFlagged() {
        return false;
    }

    @Override
    public final int size() {
        return this.total;
    }
}
