package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.BooleanLiterals;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;

/**
 * Represents a function with zero or more arguments that will be converted to
 * boolean values.
 */
public final class BoolArgFunction extends BaseFunction2 {

    private int extraY;

    private int extraZ;

    /**
     * @param wb         The wb
     * @param defaultFlags Ignored; the conversion flags are fixed
     */
    public BoolArgFunction(Workbook wb, int id, int defaultFlags,
            boolean hasVariableArgCount,
            boolean defaultDefaultBoolean, boolean canContainRanges) {
        // The flags given by the caller are not used; this fixed value is passed on, and ranges
        // are always turned off here.
        super(wb, id, 303120930,
            hasVariableArgCount, defaultDefaultBoolean, false);
    }

    /**
     * Sets extra params. Only {@code argCount} is passed on to the super
     * class; the other two values are kept here.
     */
    @Override
    public final void apply(int argCount, int index, int flag) {
        // The super class keeps only the count; index and flag are kept in extraY and extraZ, and
        // the super class gets zeros.
        super.apply(argCount, 0, 0);

        this.extraY = index;
        this.extraZ = flag;
    }

    /**
     * Converts the argument to a boolean value according to the conversion
     * flags.
     *
     * @param arg The argument
     * @return A boolean value for the argument
     */
    public final boolean toBoolean(Object arg) throws FunctionException {
        // An array value is unwrapped before the type checks, so its held value is converted in
        // the same way as a plain argument.
        if (arg instanceof ArrayValue) {
            arg = ((ArrayValue) arg).getValue();
        }
        boolean ret = false;

        // Each branch reads the main flags; once a value comes from a cell or an array element,
        // the alternative flags are used instead.
        if (arg instanceof Boolean)
            ret = boolToBoolean(flags, (Boolean) arg);
        else if (arg instanceof String)
            ret = stringToBoolean(flags, (String) arg);
        else if (arg instanceof Number)
            ret = numberToBoolean(flags, (Number) arg);
        else if (arg instanceof ReferenceToken)
            ret = errorToBoolean(flags, (ReferenceToken) arg);
        else if (arg instanceof MissingArgument)
            ret = missingToBoolean(flags);
        else if (arg == null)
            ret = blankToBoolean(flags);
        else if (arg instanceof Object[][]) {
            Object[][] array = (Object[][]) arg;

            // Only the top-left element of an array is used. Bit 0x200000 converts it, 0x400000
            // makes it a range error, and any other setting is treated as bad configuration.
            if ((flags & 0x200000) != 0)
                ret = scalarToBoolean(FormulaValues.getValueAt(wb, sheetIndex, array,
                        0, 0));
            else if ((flags & 0x400000) != 0)
                throw new FunctionException(rangeError);
            else
                throw new IllegalArgumentException();
        } else if (arg instanceof CVRegion) {
            // A multi-range region is rejected unless ranges are allowed; if they are, only its
            // first range is read.
            if (!rangesAllowed)
                throw new FunctionException(rangeError);

            ret = rangeToBoolean(((CVRegion) arg).getRange(0));
        } else if (arg instanceof CellRange)
            ret = rangeToBoolean((CellRange) arg);

        return ret;
    }

    /**
     * Converts the first cell of a range to a boolean value.
     */
    private boolean rangeToBoolean(CellRange area) throws FunctionException {
        boolean ret = false;

        // Bit 0x20000 reads the first cell of the range. When singleCellOnly is set, a range of
        // more than one cell is an error, not a silent pick of the first cell.
        if ((flags & 0x20000) != 0) {
            if (singleCellOnly && !area.isSingleCell())
                throw new FunctionException(rangeError);
            ret = scalarToBoolean(FormulaValues.getValueAt(wb, sheetIndex, area, 0,
                    0));
        } else if ((flags & 0x40000) != 0)
            throw new FunctionException(rangeError);
        else
            throw new IllegalArgumentException();

        return ret;
    }

    /**
     * Returns the boolean value of {@code o} using the alternative flags.
     *
     * @see #toBoolean(Object)
     */
    private boolean scalarToBoolean(Object o) throws FunctionException {
        boolean ret = false;

        // Unlike toBoolean, this method has no branch for a missing argument or a nested array, so
        // those values give false.
        if (o instanceof Boolean)
            ret = boolToBoolean(altFlags, (Boolean) o);
        else if (o instanceof String)
            ret = stringToBoolean(altFlags, (String) o);
        else if (o instanceof Number)
            ret = numberToBoolean(altFlags, (Number) o);
        else if (o instanceof ReferenceToken)
            ret = errorToBoolean(altFlags, (ReferenceToken) o);
        else if (o == null)
            ret = blankToBoolean(altFlags);

        return ret;
    }

    /**
     * Returns the boolean value of Blank.
     */
    private boolean blankToBoolean(int flags) throws FunctionException {
        boolean ret = false;

        // Each converter below uses the same pattern: one bit converts, the next bit raises the
        // matching error, and if neither is set an IllegalArgumentException is thrown.
        if ((flags & 0x2000000) != 0)
            ret = blankValue;
        else if ((flags & 0x4000000) != 0)
            throw new FunctionException(blankError);
        else
            throw new IllegalArgumentException();

        return ret;
    }

    /**
     * Returns the boolean value of a missing argument.
     */
    private boolean missingToBoolean(int flags) throws FunctionException {
        boolean ret = false;

        if ((flags & 0x20000000) != 0)
            ret = missingResult;
        else if ((flags & 0x40000000) != 0)
            throw new FunctionException(missingError);
        else
            throw new IllegalArgumentException();

        return ret;
    }

    /**
     * Returns the boolean value of an error.
     */
    private boolean errorToBoolean(int flags, ReferenceToken error)
            throws FunctionException {
        boolean ret = false;

        if ((flags & 0x2000) != 0)
            ret = errorResult;
        else if ((flags & 0x4000) != 0)
            throw new FunctionException(error.getTypeCode());
        else
            throw new IllegalArgumentException();

        return ret;
    }

    /**
     * Returns the boolean value of a number.
     */
    private boolean numberToBoolean(int flags, Number o) throws FunctionException {
        boolean ret = false;

        // This returns false for zero and true for any non-zero value, as
        // ArgConverter.toBoolean does. For example, 0 gives false and 3.5 gives true.
        if ((flags & 0x20) != 0)
            ret = o.doubleValue() != 0;
        else if ((flags & 0x40) != 0)
            throw new FunctionException(numberError);
        else
            throw new IllegalArgumentException();

        return ret;
    }

    /**
     * Returns the boolean value of a string.
     */
    private boolean stringToBoolean(int flags, String o) throws FunctionException {
        boolean ret = false;

        if ((flags & 2) != 0) {
            String s = o;
            // Only the true and false literals are accepted, compared without regard to case. Any
            // other text is a string error even when conversion is enabled.
            if (s.equalsIgnoreCase(BooleanLiterals.getTrueText()))
                ret = true;
            else if (s.equalsIgnoreCase(BooleanLiterals.getFalseText()))
                ret = false;
            else
                throw new FunctionException(stringError);
        } else if ((flags & 4) != 0)
            throw new FunctionException(stringError);
        else
            throw new IllegalArgumentException();

        return ret;
    }

    /**
     * Returns the boolean value of a boolean.
     */
    private boolean boolToBoolean(int flags, Boolean o) throws FunctionException {
        boolean ret = false;

        if ((flags & 0x200) != 0)
            ret = o.booleanValue();
        else if ((flags & 0x400) != 0)
            throw new FunctionException(boolError);
        else
            throw new IllegalArgumentException();

        return ret;
    }
}
