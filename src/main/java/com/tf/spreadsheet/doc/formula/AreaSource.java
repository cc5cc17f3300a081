/*
 * ArrayValue picks one implementation in its constructor and forwards every count, element, line
 * and slice request to it. Functions therefore read arrays, sheet cells, single values and errors
 * through the same calls.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The cells behind an ArrayValue: an in-memory array, sheet cells, one value, an error area or
 * nothing. Rows and columns are counted from the area's own top left.
 */
interface AreaSource {

    Object getValue(int row, int col);

    int getRowCount();

    int getColCount();

    /** One row (byRow) or one column of the area. */
    ValueRange getLine(int index, boolean byRow);

    /** The whole area, read row by row (byRow) or column by column. */
    ValueRange getAll(boolean byRow);

    /** count rows (byRow) or columns from start. */
    AreaSource slice(int start, int count, boolean byRow);

    /** What the area was made from: the array, a SheetCellRange, the value or an error. */
    Object getSource();
}
