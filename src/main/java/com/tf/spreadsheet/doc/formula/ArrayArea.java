/*
 * Presents a rectangular window of an Object[][] as an AreaSource, using row and column offsets
 * and counts over a backing array that every slice shares. Reads, line views and whole-area views
 * all add startRow and startCol, so the window never copies cells. slice narrows one axis and
 * keeps the other unchanged.
 */
package com.tf.spreadsheet.doc.formula;

final class ArrayArea implements AreaSource {
    final ArrayValue owner;
    private Object[][] cellArray;
    private int startRow;
    private int rowCount;
    private int startCol;
    private int colCount;

    private ArrayArea(ArrayValue arrayValue) {
        this.owner = arrayValue;
    }

    /**
     * Covers the whole array; the column count comes from the first row, so values needs at least
     * one row.
     */
    ArrayArea(ArrayValue arrayValue, Object[][] values) {
        this.owner = arrayValue;
        this.cellArray = values;
        this.startRow = 0;
        this.rowCount = values.length;
        this.startCol = 0;
        this.colCount = values[0].length;
    }

    @Override
    public final Object getValue(int row, int col) {
        // Reads the backing array directly, adding the start offsets of this view.
        return this.cellArray[this.startRow + row][this.startCol + col];
    }

    @Override
    public final int getRowCount() {
        return this.rowCount;
    }

    @Override
    public final int getColCount() {
        return this.colCount;
    }

    @Override
    public final ValueRange getLine(int index, boolean byRow) {
        return new ValueRange(this.cellArray, this.startRow, this.rowCount, this.startCol, this.colCount, index, byRow);
    }

    @Override
    public final ValueRange getAll(boolean byRow) {
        return new ValueRange(this.cellArray, this.startRow, this.rowCount, this.startCol, this.colCount, byRow);
    }

    /**
     * Example: on a 4-row window at startRow 0, slice(1, 2, true) gives startRow 1 and rowCount 2,
     * which covers rows 1 and 2 of the backing array.
     */
    @Override
    public final AreaSource slice(int start, int count, boolean byRow) {
        ArrayArea arrayArea = new ArrayArea(this.owner);
        arrayArea.cellArray = this.cellArray;
        if (byRow) {
            arrayArea.startRow = this.startRow + start;
            arrayArea.rowCount = count;
            arrayArea.startCol = this.startCol;
            arrayArea.colCount = this.colCount;
        } else {
            arrayArea.startRow = this.startRow;
            arrayArea.rowCount = this.rowCount;
            arrayArea.startCol = this.startCol + start;
            arrayArea.colCount = count;
        }
        // A slice that covers the full axis returns this window itself instead of the copy just
        // built.
        if (start == 0 && count == (byRow ? this.rowCount : this.colCount)) {
            return this;
        }
        return arrayArea;
    }

    @Override
    public final Object getSource() {
        return this.cellArray;
    }
}
