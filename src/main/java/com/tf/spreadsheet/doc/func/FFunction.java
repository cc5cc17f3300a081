package com.tf.spreadsheet.doc.func;

/**
 * A function whose result carries a number format of its own, which the formula cell takes
 * instead of the format of the cells it refers to (FormulaSheetResolver reads formatIndex): the
 * subclass sets it, e.g. 14 (a date) for DATE, 8 (currency) for PMT; 0 (General) stays for YEAR,
 * DAY and the like, so that their number is not shown as a date.
 */
public abstract class FFunction extends BaseFunction {

    /** Built-in number format index of the result. */
    public short formatIndex;
}
