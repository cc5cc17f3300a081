package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Cursor over a RangeArg by index; starts before the first element.
 */
final class RangeIterator implements ValueIterator {
    private final RangeArg range;
    /**
     * Starts at -1 so the first moveNext lands on index 0; getValue before any moveNext reads
     * index -1.
     */
    private int index = -1;

    RangeIterator(RangeArg range) {
        this.range = range;
    }

    @Override
    public final boolean moveNext() {
        // The index stops at size(), so calls past the end keep returning false without growing
        // it; an empty range returns false on the first call.
        if (this.index < this.range.size()) {
            this.index++;
        }
        return this.index < this.range.size();
    }

    @Override
    public final boolean hasNext() {
        // Looks one ahead without moving: true only when index+1 is a valid element.
        return this.index + 1 < this.range.size();
    }

    @Override
    public final Object getValue() {
        return this.range.getValue(this.index);
    }

    @Override
    public final double getDouble() {
        return this.range.getNumber(this.index);
    }

    @Override
    public final boolean getBoolean() throws SkipException, FunctionException {
        Object value = this.range.getValue(this.index);
        // A ValueRange with a listener decides logical values itself; any other range uses the
        // default rule, which may throw SkipException or FunctionException.
        if (this.range instanceof ValueRange && ((ValueRange) this.range).listener != null) {
            return ((ValueRange) this.range).listener.toBoolean(value);
        }
        return RangeListener.defaultBoolean(value);
    }
}
