/*
 * Turns a formula argument into text, choosing the handling by its runtime type and by bits in the
 * inherited flags. Each value kind has its own group of three bits: the lowest bit set in the
 * group converts the value, the next raises a FunctionException with that kind's error, and the
 * highest yields a fixed placeholder string. If none of the three is set, an
 * IllegalArgumentException is thrown. Values read out of arrays and cell ranges are converted a
 * second time through valueText, which tests altFlags instead of flags. The inherited state must
 * be set through setRange or apply before toText is called.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.BooleanLiterals;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;

public class TextValueConverter extends TextBaseFunction {
    /**
     * Row and column last passed to setRange or apply, stored after the base class has been
     * updated.
     */
    private int rowIndex;
    private int colIndex;

    public TextValueConverter(Workbook wb, int sheetIndex, int flags, boolean rangesAllowed, boolean single, boolean aggregate) {
        super(wb, sheetIndex, flags, rangesAllowed, single, aggregate);
    }

    /**
     * Passes argIdx and the base position to the inherited apply, then keeps the separate row and
     * column given here.
     */
    public final void setRange(int argIdx, int row, int col, int baseRow, int baseCol) {
        super.apply(argIdx, baseRow, baseCol);
        rowIndex = row;
        colIndex = col;
    }

    /**
     * Hands the flags to the inherited apply with a zero base position, then keeps row and col.
     */
    @Override
    public final void apply(int flags, int row, int col) {
        super.apply(flags, 0, 0);
        rowIndex = row;
        colIndex = col;
    }

    /**
     * Unwraps an ArrayValue first, so its inner value goes through the same type checks. A type
     * that no branch matches returns null rather than throwing.
     */
    public final String toText(Object arg) throws FunctionException {
        String result;
        if (arg instanceof ArrayValue) {
            arg = ((ArrayValue)arg).getValue();
        }
        if (arg instanceof Boolean) {
            result = booleanText(flags, (Boolean)arg);
        } else if (arg instanceof String) {
            result = stringText(flags, (String)arg);
        } else if (arg instanceof Number) {
            result = numberText(flags, (Number)arg);
        } else if (arg instanceof ReferenceToken) {
            result = formulaText(flags, (ReferenceToken)arg);
        } else if (arg instanceof MissingArgument) {
            // A missing argument becomes "" with bit 0x20000000, a FunctionException with
            // missingError with 0x40000000, or missingString with 0x80000000, tested in that
            // order.
            if ((flags & 0x20000000) != 0) {
                result = "";
            } else if ((flags & 0x40000000) != 0) {
                throw new FunctionException(missingError);
            } else if ((flags & 0x80000000) != 0) {
                result = missingString;
            } else {
                throw new IllegalArgumentException();
            }
        } else if (arg == null) {
            // A null argument is a blank and is handled by maskFromFlags using the main flags.
            result = maskFromFlags(flags);
        } else if (arg instanceof Object[][]) {
            Object[][] values = (Object[][]) arg;
            // With bit 0x200000 only the top-left element (0, 0) is read and converted with
            // altFlags, so a 2x2 array gives the text of its first cell.
            if ((flags & 0x200000) != 0) {
                arg = FormulaValues.getValueAt(wb, sheetIndex, values, 0, 0);
                result = valueText(arg);
            } else if ((flags & 0x400000) != 0) {
                throw new FunctionException(refError);
            } else if ((flags & 0x800000) != 0) {
                result = arrayString;
            } else {
                throw new IllegalArgumentException();
            }

        } else if (arg instanceof CVRegion) {
            // Regions are rejected with refError unless rangesAllowed was set at construction.
            if (!rangesAllowed) {
                throw new FunctionException(refError);
            }
            // The region's first element is converted by a recursive call, which applies the main
            // flags and not altFlags.
            arg = ((CVRegion)arg).get(0);
            result = toText(arg);
        } else if (arg instanceof CellRange) {
            result = textOf((CellRange)arg);
        } else
            result = null;
        return result;
    }

    // Converts a cell range by evaluating its first cell, or maps it per the reference flags.
    private String textOf(CellRange cr) throws FunctionException {
        String result;
        // With bit 0x20000 the range's top-left cell is read and its value converted with
        // altFlags.
        if ((flags & 0x20000) != 0) {
            // When singleCellOnly is set, a range covering more than one cell fails with refError
            // instead of using its corner.
            if (singleCellOnly) {
                if (!cr.isSingleCell())
                    throw new FunctionException(refError);
            }
            Object obj = FormulaValues.getValueAt(wb, sheetIndex, cr, 0, 0);
            result = valueText(obj);
        } else if ((flags & 0x40000) != 0) {
            throw new FunctionException(refError);
        } else if ((flags & 0x80000) != 0) {
            result = refString;
        } else {
            throw new IllegalArgumentException();
        }
        return result;
    }

    private String valueText(Object arg) throws FunctionException 
    {
        String result;
        // Runs on values already taken from an array or range and uses altFlags for every kind. It
        // has no array or range branch, so any such value returns null.
        if (arg instanceof Boolean)
            result = booleanText(altFlags, (Boolean)arg);
        else if (arg instanceof String)
            result = stringText(altFlags, (String)arg);
        else if (arg instanceof Number)
            result = numberText(altFlags, (Number)arg);
        else if (arg instanceof ReferenceToken)
            result = formulaText(altFlags, (ReferenceToken)arg);
        else if (arg == null)
            result = maskFromFlags(altFlags);
        else
            result = null;
        return result;
    }

    private String maskFromFlags(int flags) throws FunctionException {
        String result;
        // Blank handling: bit 0x2000000 gives "", 0x4000000 throws blankError, 0x8000000 gives
        // omittedString.
        if ((flags & 0x2000000) != 0) {
            result = "";
        } else if ((flags & 0x4000000) != 0) {
            throw new FunctionException(blankError);
        } else if ((flags & 0x8000000) != 0) {
            result = omittedString;
        } else {
            throw new IllegalArgumentException();
        }
        return result;
    }

    private String formulaText(int flags, ReferenceToken ft) throws FunctionException {
        String result;
        // Bit 0x2000 returns the token's text, 0x4000 throws using the token's own type code as
        // the error, and 0x8000 returns errorString.
        if ((flags & 0x2000) != 0) {
            result = ft.getText();
        } else if ((flags & 0x4000) != 0) {
            throw new FunctionException(ft.getTypeCode());
        } else if ((flags & 0x8000) != 0) {
            result = errorString;
        } else {
            throw new IllegalArgumentException();
        }
        return result;
    }

    private String numberText(int flags, Number num) throws FunctionException {
        String result;
        if ((flags & 0x20) != 0) {
            double d = num.doubleValue();
            long l = num.longValue();
            // A whole number that fits in a long prints without a decimal point, so 3.0 gives "3"
            // while 2.5 gives "2.5".
            if (d == l)
                result = Long.toString(num.longValue());
            else
                result = Double.toString(num.doubleValue());
        } else if ((flags & 0x40) != 0) {
            throw new FunctionException(numberError);
        } else if ((flags & 0x80) != 0) {
            result = numberString;
        } else {
            throw new IllegalArgumentException();
        }
        return result;
    }

    public String stringText(int flags, String arg) throws FunctionException {
        String result;
        // Public, unlike the other converters: bit 2 returns the string as it is, bit 4 throws
        // stringError, and bit 8 returns textString.
        if ((flags & 2) != 0) {
            result = arg;
        } else if ((flags & 4) != 0) {
            throw new FunctionException(stringError);
        } else if ((flags & 8) != 0) {
            result = textString;
        } else {
            throw new IllegalArgumentException();
        }
        return result;
    }

    private String booleanText(int flags, Boolean arg) throws FunctionException {
        String result;
        // Bit 0x200 uses BooleanLiterals for the text, and bit 0x400 throws boolError.
        if ((flags & 0x200) != 0) {
            result = BooleanLiterals.toText(arg);
        } else if ((flags & 0x400) != 0) {
            throw new FunctionException(boolError);
        } else if (flags * 2048 == 0) {
            throw new IllegalArgumentException();
        } else {
            result = boolString;
        }
        return result;
    }
}
