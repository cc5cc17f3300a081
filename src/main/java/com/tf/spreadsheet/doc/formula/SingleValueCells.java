/*
 * A one-element CellSequence that returns its value for every index, whatever i is, and is never
 * flagged.
 */
package com.tf.spreadsheet.doc.formula;

final class SingleValueCells implements CellSequence {
    final ValueRange owner;
    Object value;

    SingleValueCells(ValueRange valueRange, Object value) {
        this.owner = valueRange;
        this.value = value;
    }

    @Override
    public final Object get(int i) {
        return this.value;
    }

    @Override
    public final boolean isFlagged() {
        return false;
    }

    @Override
    public final int size() {
        return 1;
    }
}
