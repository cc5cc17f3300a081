/*
 * Wraps one CellSequence, which the constructor picks by source kind and direction, and serves it
 * as a RangeArg with sizes, raw values, numbers and an iterator. Sheet-backed constructors walk a
 * line or block by rows or by columns, array constructors do the same over an Object[][], and the
 * others give empty, single-value, list or error sequences. getNumber needs a converter to be set
 * first.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SpreadsheetSheet;
import java.nio.channels.IllegalSelectorException;

public final class ValueRange implements RangeArg {
    ValueEvaluator converter;
    public RangeListener listener;
    /**
     * -1 means no cached count, so count falls back to size.
     */
    private int cachedCount = -1;
    CellSequence cells;

    public ValueRange() {
        this.cells = new EmptyCells(this, (byte) 0);
    }

    public ValueRange(byte errorCode, int count) {
        this.cells = new ErrorCells(this, errorCode, count, (byte) 0);
    }

    public ValueRange(SpreadsheetSheet spreadsheetSheet, int startRow, int rowCount, int startCol, int colCount, boolean byRow) {
        if (byRow) {
            this.cells = new GridRowCells(this, spreadsheetSheet, startRow, rowCount, startCol, colCount);
        } else {
            this.cells = new GridColumnCells(this, spreadsheetSheet, startRow, rowCount, startCol, colCount);
        }
    }

    public ValueRange(SpreadsheetSheet spreadsheetSheet, int line, int start, int length, boolean byRow) {
        if (byRow) {
            this.cells = new HorizontalCells(this, spreadsheetSheet, line, start, length);
        } else {
            this.cells = new VerticalCells(this, spreadsheetSheet, line, start, length);
        }
    }

    public ValueRange(Object value) {
        this.cells = new SingleValueCells(this, value);
    }

    public ValueRange(Object[] values) {
        this.cells = new ListCells(this, values);
    }

    /**
     * For a row, the row array values[index] is passed on, read for colCount columns from
     * startCol.
     */
    public ValueRange(Object[][] values, int startRow, int rowCount, int startCol, int colCount, int index, boolean byRow) {
        if (byRow) {
            this.cells = new ArrayRowCells(this, values[index], startCol, colCount);
        } else {
            this.cells = new ArrayColumnCells(this, values, startRow, rowCount, startCol, colCount, index);
        }
    }

    public ValueRange(Object[][] values, int startRow, int rowCount, int startCol, int colCount, boolean byRow) {
        if (byRow) {
            this.cells = new ArrayGridRowCells(this, values, startRow, rowCount, startCol, colCount);
        } else {
            this.cells = new ArrayGridColumnCells(this, values, startRow, rowCount, startCol, colCount);
        }
    }

    /**
     * Covers the whole array; the column count comes from the first row, so at least one row is
     * needed.
     */
    public ValueRange(Object[][] values, boolean byRow) {
        this(values, 0, values.length, 0, values[0].length, byRow);
    }

    @Override
    public final int size() {
        return this.cells.size();
    }

    @Override
    public final int count() {
        // A count set with setCachedCount, including 0, takes precedence over size.
        if (this.cachedCount >= 0) {
            return this.cachedCount;
        }
        return size();
    }

    @Override
    public final void setCachedCount(int count) {
        this.cachedCount = count;
    }

    @Override
    public final Object getValue(int i) {
        return this.cells.get(i);
    }

    @Override
    public final void setConverter(ValueEvaluator valueEvaluator) {
        this.converter = valueEvaluator;
    }

    @Override
    public final void setFlag(boolean flag) {
        // Only sequences that implement FlagHolder take the flag; the others ignore it.
        if (this.cells instanceof FlagHolder) {
            ((FlagHolder) this.cells).setFlag(flag);
        }
    }

    @Override
    public final double getNumber(int i) {
        // The cell is read before the converter check, and with no converter an
        // IllegalSelectorException is thrown. The sequence's isFlagged value is passed to
        // evaluateValueLenient.
        Object value = this.cells.get(i);
        if (this.converter == null) {
            throw new IllegalSelectorException();
        }
        return this.converter.evaluateValueLenient(value, this.cells.isFlagged());
    }

    @Override
    public final ValueIterator iterator() {
        return new RangeIterator(this);
    }
}
