package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.Workbook;

/**
 * Base for functions that convert their arguments to text. Holds the strings
 * substituted for each kind of value.
 */
public class TextBaseFunction extends StyleState {

    // ////////////////////////////////////////////////////////////////////////
    // Text arg flags
    // ////////////////////////////////////////////////////////////////////////
    /**
     * True if some strings have been set since the last call to applyDefaults.
     */
    protected boolean resetPending;

    /**
     * String substituted for a text value.
     */
    protected String textString;

    /**
     * String substituted for a number.
     */
    protected String numberString;

    /**
     * String substituted for a boolean.
     */
    protected String boolString;

    /**
     * String substituted for an error.
     */
    protected String errorString;

    /**
     * String substituted for a missing argument.
     */
    protected String missingString;

    /**
     * String substituted for a range.
     */
    protected String refString;

    /**
     * String substituted for an array.
     */
    protected String arrayString;

    /**
     * String substituted for a blank value.
     */
    protected String omittedString;

    public TextBaseFunction(Workbook book, int id, int flags,
            boolean hasVariableArgCount,
            boolean defaultDefaultError,
            boolean canContainRanges) {
        super(book, id, flags, hasVariableArgCount, defaultDefaultError,
            canContainRanges);
    }

    @Override
    protected void applyDefaults() {
        super.applyDefaults();

        // The substitution strings are cleared to empty text only after setTextArg has set one of
        // them.
        if (resetPending) {
            resetPending = false;

            // Each line assigns the same field twice, which has the same effect as a single
            // assignment.
            textString = textString = "";
            numberString = numberString = "";
            boolString = boolString = "";
            errorString = errorString = "";
            refString = refString = "";
            arrayString = arrayString = "";
            omittedString = omittedString = "";
            missingString = missingString = "";
        }
    }

    /**
     * Sets a substitution string by its 1-based index.
     *
     * @param index The index to set the value, from 1 to 8
     * @param s     The string
     */
    public final void setTextArg(int index, String s) {
        // Index order: 1 text, 2 number, 3 boolean, 4 error, 5 range, 6 array, 7 blank, 8 missing.
        // Any other index is rejected.
        resetPending = true;

        switch (index) {
            case 1:
                textString = s;
                return;
            case 2:
                numberString = s;
                return;
            case 3:
                boolString = s;
                return;
            case 4:
                errorString = s;
                return;
            case 5:
                refString = s;
                return;
            case 6:
                arrayString = s;
                return;
            case 7:
                omittedString = s;
                return;
            case 8:
                missingString = s;
                return;
        }

        throw new IllegalArgumentException();
    }
}
