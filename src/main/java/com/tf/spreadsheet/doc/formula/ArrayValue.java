/*
 * Wraps one AreaSource, chosen by the constructor, and forwards every read to it. The many count,
 * element and range methods are aliases that all end in getRowCount, getColCount, get, getLine or
 * getAll. Callers set the converter and listener fields after construction, and of the methods
 * here only getDouble uses one of them, the converter.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * A two-dimensional value handed to a function: an array constant or result, the cells of a
 * reference, a single value, or an error spread over the shape of a reference.
 */
public class ArrayValue {

    /** Turns an element into a number for getDouble. */
    public interface NumberConverter {
        double toNumber(Object value) throws FunctionException;
    }

    /** Gives the value shown at a (1-based) row and column of a result. */
    public interface DataListener {
        Object index(int row, int col);
    }

    final AreaSource area;
    public NumberConverter converter;
    public DataListener listener;
    /** Where the values came from (top left cell and sheet), carried over to derived arrays. */
    public int firstRow, firstCol, sheetIndex;

    /** An array without elements. */
    public ArrayValue() {
        this.area = new EmptyArea(this, (byte) 0);
    }

    public ArrayValue(Object value) {
        this.area = new SingleValueArea(this, value);
    }

    public ArrayValue(Object[][] values) {
        // Zero rows, or a first row of length 0, gives an empty area, so new Object[0][] and new
        // Object[][]{{}} both end here; only the first row's length is checked.
        if (values.length == 0 || values[0].length == 0) {
            this.area = new EmptyArea(this, (byte) 0);
        } else {
            this.area = new ArrayArea(this, values);
        }
    }

    /** Every cell of ref's shape holds the error errorCode. */
    public ArrayValue(byte errorCode, CellRange ref) {
        this.area = new ReferenceArea(this, errorCode, ref);
    }

    /** The cells of ref on the sheet base. */
    public ArrayValue(SpreadsheetSheet base, CellRange ref) {
        this.area = new SheetRange(this, base, ref);
    }

    /**
     * Only subRange uses this, to wrap a slice.
     */
    private ArrayValue(AreaSource area) {
        this.area = area;
    }

    /** The count columns (rows when byRow) from start, over the same values. */
    public final ArrayValue subRange(int start, int count, boolean byRow) {
        // The slice is a new ArrayValue over the same source values, with no converter or
        // listener.
        return new ArrayValue(this.area.slice(start, count, byRow));
    }

    public final int getRowCount() {
        return this.area.getRowCount();
    }

    public final int getColCount() {
        return this.area.getColCount();
    }

    public final int getRows() {
        return getRowCount();
    }

    public final int getCols() {
        return getColCount();
    }

    public final int getColumns() {
        return getColCount();
    }

    public final int getColumnCount() {
        return getColCount();
    }

    public final int rowCount() {
        return getRowCount();
    }

    public final int columnCount() {
        return getColCount();
    }

    public final int colCount() {
        return getColCount();
    }

    public final int getHeight() {
        return getRowCount();
    }

    public final int getWidth() {
        return getColCount();
    }

    public final Object get(int row, int col) {
        return this.area.getValue(row, col);
    }

    public final Object getValue(int row, int col) {
        return get(row, col);
    }

    public final Object getElement(int row, int col) {
        return get(row, col);
    }

    public final Object valueAt(int row, int col) {
        return get(row, col);
    }

    public final Object getCell(int row, int col) {
        return get(row, col);
    }

    /** The element as a number, through the converter when one is set. */
    public final double getDouble(int row, int col) throws FunctionException {
        // When set, the converter sees every value first, errors included. Otherwise only a Number
        // passes, a ReferenceToken raises its own type code, and anything else raises code 2.
        Object value = get(row, col);
        if (this.converter != null) {
            return this.converter.toNumber(value);
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof ReferenceToken) {
            throw new FunctionException(((ReferenceToken) value).getTypeCode());
        }
        throw new FunctionException((byte) 2);
    }

    /** The top left element: what a single-value argument takes from an array. */
    public final Object getValue() {
        // Reads row 0, column 0, so a single-value or 1 by 1 array gives its only element.
        return get(0, 0);
    }

    public final Object resolve() {
        return getValue();
    }

    public final Object getSource() {
        return this.area.getSource();
    }

    /** One row (byRow) or one column as a range. */
    public final ValueRange getValueRange(int index, boolean byRow) {
        return this.area.getLine(index, byRow);
    }

    public final ValueRange getVector(int index, boolean byRow) {
        return getValueRange(index, byRow);
    }

    public final ValueRange getRange(int index, boolean byRow) {
        return getValueRange(index, byRow);
    }

    public final ValueRange getRow(int index, boolean byRow) {
        return getValueRange(index, byRow);
    }

    /** All elements as a range, row by row (byRow) or column by column. */
    public final ValueRange toValueRange(boolean byRow) {
        return this.area.getAll(byRow);
    }

    public final RangeArg toRangeArg(boolean byRow) {
        return toValueRange(byRow);
    }

    /** Number of rows. */
    public final int size() {
        // Counts rows, not elements: a 3 by 4 array gives 3.
        return getRowCount();
    }
}
