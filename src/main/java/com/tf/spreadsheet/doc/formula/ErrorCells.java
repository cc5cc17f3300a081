/*
 * Backs a ValueRange whose elements are all the same error, so count copies never have to be
 * stored.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Sequence of count copies of one error.
 */
final class ErrorCells implements CellSequence {
    final ValueRange owner;
    final byte errorCode;
    final int count;

    ErrorCells(ValueRange valueRange, byte errorCode, int count, byte ignored) {
        this.owner = valueRange;
        this.errorCode = errorCode;
        this.count = count;
    }

    @Override
    public final Object get(int i) {
        // The index is not read: any i gives an equal ErrorValue, and a new one is built on every
        // call.
        return new ErrorValue(this.errorCode);
    }

    @Override
    public final boolean isFlagged() {
        // Elements are plain ErrorValue objects, not cell values.
        return false;
    }

    @Override
    public final int size() {
        return this.count;
    }
}
