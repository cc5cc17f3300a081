/*
 * Backs a ValueRange with the array passed in, held directly, so later changes to that array show
 * through.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Sequence over a one-dimensional array.
 */
final class ListCells implements CellSequence {
    final ValueRange owner;
    final Object[] values;

    ListCells(ValueRange valueRange, Object[] values) {
        this.owner = valueRange;
        this.values = values;
    }

    @Override
    public final Object get(int i) {
        // An index outside 0 to length - 1 throws ArrayIndexOutOfBoundsException.
        return this.values[i];
    }

    @Override
    public final boolean isFlagged() {
        // Elements are plain objects, not cell values.
        return false;
    }

    @Override
    public final int size() {
        return this.values.length;
    }
}
