/*
 * Adds three logical substitute values to the argument state and clears them along with the rest
 * when the state is dirty. A subclass sets them after applyDefaults; calling applyDefaults again
 * on a dirty state loses them.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.Workbook;

/**
 * Argument state for logical conversions: the logical value substituted for an error, a blank
 * or a missing argument when the flags ask for a substitute. Like the numeric substitutes of
 * NumericArgFunction, they go back to false whenever the state is dirty.
 */
public abstract class BaseFunction2 extends StyleState {

    protected boolean errorResult;

    protected boolean blankValue;

    protected boolean missingResult;

    public BaseFunction2(Workbook book, int id, int flags, boolean hasVariableArgCount,
            boolean defaultDefaultVal, boolean shortCircuit) {
        super(book, id, flags, hasVariableArgCount, defaultDefaultVal, shortCircuit);
    }

    @Override
    protected void applyDefaults() {
        // read before super clears it
        boolean reset = dirty;
        super.applyDefaults();
        // Only a dirty state resets the substitutes, so a clean one keeps whatever a subclass set
        // earlier.
        if (reset) {
            errorResult = false;
            blankValue = false;
            missingResult = false;
        }
    }
}
