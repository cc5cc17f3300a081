/*
 * A 1 by 1 AreaSource around one value. Line views and whole-area views hold just that value, and
 * slicing returns the same object.
 */
package com.tf.spreadsheet.doc.formula;

final class SingleValueArea implements AreaSource {
    final ArrayValue owner;
    private Object value;

    SingleValueArea(ArrayValue arrayValue, Object value) {
        this.owner = arrayValue;
        this.value = value;
    }

    @Override
    public final Object getValue(int row, int col) {
        // Any position past row 0 or column 0 reads as the integer 0; position (0, 0) gives the
        // value.
        if (row > 0 || col > 0) {
            return 0;
        }
        return this.value;
    }

    @Override
    public final ValueRange getLine(int index, boolean byRow) {
        return new ValueRange(this.value);
    }

    @Override
    public final ValueRange getAll(boolean byRow) {
        return new ValueRange(this.value);
    }

    @Override
    public final Object getSource() {
        return this.value;
    }

    @Override
    public final int getRowCount() {
        return 1;
    }

    @Override
    public final AreaSource slice(int start, int count, boolean byRow) {
        return this;
    }

    @Override
    public final int getColCount() {
        return 1;
    }
}
