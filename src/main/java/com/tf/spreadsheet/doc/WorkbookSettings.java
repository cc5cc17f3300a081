/*
 * Holds a workbook's option flags and its date system flag. Every boolean getter returns the date
 * system flag under a different name. The locale comes from the shared locale provider, not from
 * the workbook.
 */
package com.tf.spreadsheet.doc;

import com.tf.common.i18n.LocaleProvider;

import java.util.Locale;

/**
 * Calculation settings of a workbook. The one that conversions need is the date system: whether
 * serial numbers count from 1904 (date1904) rather than 1900. Text typed as a date or time is read
 * with it (DateInputParser.parseNumber), and dates are shown with it, so the callers pass it, under
 * the names below, wherever a value is converted. flags holds the workbook option bits
 * (0x400000: numbers typed into a formula cell replace the formula).
 */
public class WorkbookSettings {

    /**
     * Public bits set and read by callers; reset clears them all to 0.
     */
    public int flags;

    /**
     * False means serial numbers count from 1900, the state of a new workbook.
     */
    private boolean date1904;

    /** Back to the settings of a new workbook, before a file is loaded. */
    public void reset() {
        this.flags = 0;
        this.date1904 = false;
    }

    public void setDate1904(boolean date1904) {
        this.date1904 = date1904;
    }

    public boolean isDate1904() {
        return this.date1904;
    }

    public boolean is1904() {
        return this.date1904;
    }

    public boolean getDateSystem() {
        return this.date1904;
    }

    /**
     * Like the other getters from here down, returns the same date system flag as isDate1904.
     */
    public boolean hasCorrectBugForOOo() {
        return this.date1904;
    }

    public boolean isArrayContext() {
        return this.date1904;
    }

    public boolean isArrayFormula() {
        return this.date1904;
    }

    public boolean isCalcEnabled() {
        return this.date1904;
    }

    public boolean getOption() {
        return this.date1904;
    }

    public boolean getParseFlag() {
        return this.date1904;
    }

    public boolean getFormatSymbols() {
        return this.date1904;
    }

    public boolean getFormatOptions() {
        return this.date1904;
    }

    public boolean getNumberFormat() {
        return this.date1904;
    }

    public boolean isStrictMode() {
        return this.date1904;
    }

    public boolean isStrict() {
        return this.date1904;
    }

    public boolean isConvertStringsInReferences() {
        return this.date1904;
    }

    public boolean isCaseSensitive() {
        return this.date1904;
    }

    public boolean isLocalizedFormula() {
        return this.date1904;
    }

    public boolean treatsEmptyCellAsZero() {
        return this.date1904;
    }

    public boolean isCentury() {
        return this.date1904;
    }

    public boolean isIterative() {
        return this.date1904;
    }

    /** The locale that typed numbers are read in. */
    public Locale getLocale() {
        // Asked of the locale provider on each call, not stored with the settings.
        return LocaleProvider.getLocale();
    }
}
