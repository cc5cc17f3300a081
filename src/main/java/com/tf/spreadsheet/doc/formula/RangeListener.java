/*
 * Hooks that turn range elements into logical values and text, with a default rule shared with
 * RangeIterator.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Tells a ValueRange how its elements read as logical values and as text; subclasses override
 * what they need.
 */
public abstract class RangeListener {

    protected boolean toBoolean(Object value) throws SkipException, FunctionException {
        return defaultBoolean(value);
    }

    public String toText(Object value) {
        // A null element reads as the empty string; any other element as its toString().
        return value == null ? "" : value.toString();
    }

    /** In a range only logical values and numbers count; text and blanks are skipped. */
    static boolean defaultBoolean(Object value) throws SkipException, FunctionException {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            // Any nonzero number is true: 0.5 gives true, 0 gives false.
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof ReferenceToken) {
            // A reference token stops the function with an error built from its type code instead
            // of being skipped.
            throw new FunctionException(((ReferenceToken) value).getTypeCode());
        }
        // Everything else, text and null included, throws the shared instance so the caller moves
        // on to the next element.
        throw SkipException.INSTANCE;
    }
}
