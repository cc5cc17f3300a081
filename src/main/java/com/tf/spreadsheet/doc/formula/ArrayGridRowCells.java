/*
 * Maps a flat index onto the shared array without copying it, and size is rowCount times colCount.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Rectangle of an array read in row-major order.
 */
final class ArrayGridRowCells implements CellSequence {
    final ValueRange owner;
    final Object[][] values;
    final int startRow;
    final int startCol;
    final int colCount;
    final int total;

    ArrayGridRowCells(ValueRange valueRange, Object[][] values, int startRow, int rowCount, int startCol, int colCount) {
        this.owner = valueRange;
        this.values = values;
        this.startRow = startRow;
        this.startCol = startCol;
        this.colCount = colCount;
        this.total = rowCount * colCount;
    }

    @Override
    public final Object get(int i) {
        // Walks across each row first: with colCount 2, i = 5 reads row startRow + 2, column
        // startCol + 1.
        return this.values[this.startRow + (i / this.colCount)][this.startCol + (i % this.colCount)];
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
