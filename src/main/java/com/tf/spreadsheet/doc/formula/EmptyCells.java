/*
 * An empty CellSequence that backs the no-argument ValueRange: its size is 0, it is never flagged,
 * and get yields null for any index.
 */
package com.tf.spreadsheet.doc.formula;

final class EmptyCells implements CellSequence {
    final ValueRange owner;

    private EmptyCells(ValueRange valueRange) {
        this.owner = valueRange;
    }

    /**
     * The byte argument is not used.
     */
    EmptyCells(ValueRange valueRange, byte ignored) {
        this(valueRange);
    }

    @Override
    public final Object get(int i) {
        return null;
    }

    @Override
    public final boolean isFlagged() {
        return false;
    }

    @Override
    public final int size() {
        return 0;
    }
}
