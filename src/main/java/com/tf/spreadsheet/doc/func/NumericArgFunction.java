package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.Workbook;

/**
 * Function base holding eight numeric values.
 * <p>
 * The values can be set by index with setNumericArg(int index, byte value)
 * and are reset to NaN by applyDefaults.
 */

public abstract class NumericArgFunction extends StyleState {

    // ///////////////////////////////////////////////////////////////////////
    // Numeric arg flags
    // ///////////////////////////////////////////////////////////////////////

    protected boolean resultFlagF;

    /**
     * The recalc flags start as true; the constructor and applyDefaults both set them.
     */
    protected boolean recalcD;

    protected boolean recalcE;

    protected boolean resultFlagG;

    protected boolean resultFlagH;

    protected boolean resultFlagI;

    // ////////////////////////////////////////////////////////////////////////
    // Numeric args
    // ////////////////////////////////////////////////////////////////////////

    protected double textDefault;
    protected double numberDefault;
    protected double booleanDefault;
    protected double errorDefault;
    protected double arrayDefault;
    protected double emptyDefault;
    protected double missingDefault;
    protected double rangeDefault;

    /**
     * True if the numeric args must be reset to NaN on the next call to
     * applyDefaults.
     */
    private boolean needsReset = true;

    /**
     * @param book  The target book
     * @param flags Conversion flags
     */
    public NumericArgFunction(Workbook book, int id, int flags,
            boolean hasVariableArgCount,
            boolean defaultDefaultVal, boolean shortCircuit) {
        super(book, id, flags, hasVariableArgCount, defaultDefaultVal,
            shortCircuit);

        recalcD = true;
        recalcE = true;
    }

    @Override
    protected void applyDefaults() {
        super.applyDefaults();

        // The args are set back to NaN only after setNumericArg has marked them, so unset args
        // read as NaN.
        if (needsReset) {
            needsReset = false;

            textDefault = Double.NaN;
            numberDefault = Double.NaN;
            booleanDefault = Double.NaN;
            errorDefault = Double.NaN;
            // Index 5 is stored in rangeDefault, and indexes 6 to 8 are stored in arrayDefault,
            // emptyDefault and missingDefault. This reset lists the same fields, so all eight are
            // cleared.
            rangeDefault = Double.NaN;
            arrayDefault = Double.NaN;
            emptyDefault = Double.NaN;
            missingDefault = Double.NaN;
        }

        // A dirty state resets the result flags to false and the recalc flags to true, which
        // matches the state after construction.
        if (dirty) {
            dirty = false;
            resultFlagF = false;
            recalcD = true;
            recalcE = true;
            resultFlagG = false;
            resultFlagH = false;
            resultFlagI = false;
        }
    }

    /**
     * Sets a numeric arg by its 1-based index.
     *
     * @param index The index to set the value, from 1 to 8
     * @param d     The value to set
     */
    public final void setNumericArg(int index, byte d) {
        needsReset = true;

        switch (index) {
            case 1:
                // The byte is widened to a double, so only whole values from -128 to 127 can be
                // stored.
                textDefault = d;
                return;
            case 2:
                numberDefault = d;
                return;
            case 3:
                booleanDefault = d;
                return;
            case 4:
                errorDefault = d;
                return;
            case 5:
                rangeDefault = d;
                return;
            case 6:
                arrayDefault = d;
                return;
            case 7:
                emptyDefault = d;
                return;
            case 8:
                missingDefault = d;
                return;
        }

        // Any index outside 1 to 8 falls out of the switch and is rejected here.
        throw new IllegalArgumentException();
    }

    /**
     * Sets {@code dirty} to true and clears resultFlagF.
     */
    public final void invalidateF(boolean implicit) {
        // The implicit parameter is not read by any of the invalidate methods.
        dirty = true;
        resultFlagF = false;
    }

    /**
     * Sets {@code dirty} to true and sets recalcD.
     */
    public final void invalidateD(boolean implicit) {
        dirty = true;
        recalcD = true;
    }

    /**
     * Sets {@code dirty} to true and sets recalcD and recalcE.
     */
    public final void invalidateDE(boolean implicit) {
        dirty = true;
        recalcD = true;
        recalcE = true;
    }

    /**
     * Sets H flags.
     *
     * @param b The value to set
     */
    public final void setHFlag(boolean b) {
        dirty = true;
        resultFlagH = b;
    }

}
