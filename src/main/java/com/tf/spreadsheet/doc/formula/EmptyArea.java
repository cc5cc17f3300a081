/*
 * An AreaSource with no rows or columns: every line view and whole-area view is an empty
 * ValueRange, slicing returns the same object, and the source is null.
 */
package com.tf.spreadsheet.doc.formula;

final class EmptyArea implements AreaSource {
    final ArrayValue owner;

    private EmptyArea(ArrayValue arrayValue) {
        this.owner = arrayValue;
    }

    EmptyArea(ArrayValue arrayValue, byte ignored) {
        this(arrayValue);
    }

    /**
     * Answers any position with the integer 0, even though both counts are 0.
     */
    @Override
    public final Object getValue(int row, int col) {
        return 0;
    }

    @Override
    public final ValueRange getLine(int index, boolean byRow) {
        return new ValueRange();
    }

    @Override
    public final ValueRange getAll(boolean byRow) {
        return new ValueRange();
    }

    @Override
    public final int getRowCount() {
        return 0;
    }

    @Override
    public final AreaSource slice(int start, int count, boolean byRow) {
        return this;
    }

    @Override
    public final int getColCount() {
        return 0;
    }

    @Override
    public final Object getSource() {
        return null;
    }
}
