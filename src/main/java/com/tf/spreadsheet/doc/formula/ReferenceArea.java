/*
 * An AreaSource that keeps only a shape and an error code. Every cell, line and whole-area view
 * reports that error, and slicing changes only the counts.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

final class ReferenceArea implements AreaSource {
    final ArrayValue owner;
    private byte errorCode;
    private int rowCount;
    private int colCount;

    private ReferenceArea(ArrayValue arrayValue) {
        this.owner = arrayValue;
    }

    ReferenceArea(ArrayValue arrayValue, byte errorCode, CellRange cellRange) {
        this.owner = arrayValue;
        this.errorCode = errorCode;
        // Only the size of the range is kept, not its position.
        this.rowCount = cellRange.getRowCount();
        this.colCount = cellRange.getColCount();
    }

    @Override
    public final Object getValue(int row, int col) {
        // A new ErrorValue is made on each call, whatever the position.
        return new ErrorValue(this.errorCode);
    }

    @Override
    public final int getRowCount() {
        return this.rowCount;
    }

    @Override
    public final ValueRange getLine(int index, boolean byRow) {
        // A row line has colCount entries and a column line has rowCount entries. Example: a 3 by
        // 4 area gives a row line of 4 errors, and getAll gives 12.
        if (byRow) {
            return new ValueRange(this.errorCode, this.colCount);
        }
        return new ValueRange(this.errorCode, this.rowCount);
    }

    @Override
    public final ValueRange getAll(boolean byRow) {
        return new ValueRange(this.errorCode, this.rowCount * this.colCount);
    }

    /**
     * start is not used, since the area has no position; count replaces the size of the sliced
     * axis.
     */
    @Override
    public final AreaSource slice(int start, int count, boolean byRow) {
        ReferenceArea referenceArea = new ReferenceArea(this.owner);
        referenceArea.errorCode = this.errorCode;
        if (byRow) {
            referenceArea.rowCount = count;
            referenceArea.colCount = this.colCount;
        } else {
            referenceArea.rowCount = this.rowCount;
            referenceArea.colCount = count;
        }
        return referenceArea;
    }

    @Override
    public final int getColCount() {
        return this.colCount;
    }

    @Override
    public final Object getSource() {
        return new ErrorValue((byte) 3);
    }
}
