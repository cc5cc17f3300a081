/*
 * Turns a function's argument values into one flat array of strings, choosing for each kind of
 * value, by bit flags, whether it is converted, replaced by a substitution string, skipped, or
 * turned into a FunctionException. setValues stores the values, and toStrings then walks them,
 * handing arrays to rangeToStrings and references to refToStrings and cellsToStrings, which read
 * cells under altFlags instead of flags. A SkipException from a converter drops only the current
 * value or cell. A flag combination that selects none of a kind's options ends in an
 * IllegalArgumentException.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.CellRangeIterator;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.BooleanLiterals;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.SkipException;

import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a function with zero or more arguments that will be
 * converted to text strings.
 */
public final class TextArgFunction extends TextBaseFunction {

    /**
     * The argument values.
     */
    public Object[] values;

    public TextArgFunction(Workbook wb, int id, int flags,
            boolean hasVariableArgCount,
            boolean defaultTextForMissing,
            boolean ensureSingleCell) {
        super(wb, id, flags, hasVariableArgCount, defaultTextForMissing,
            false);
    }

    /**
     * Sets the argument values.
     */
    public final void setValues(int argCount, Object[] values, int y, int z) {
        apply(argCount, y, 512);
        // toStrings reads this array as it stands, so it must be set before toStrings is called.
        this.values = values;
    }

    /**
     * Builds a new array holding array1's elements followed by array2's, leaving both inputs
     * unchanged; each call copies everything, so repeated joining grows in cost with the total
     * length.
     */
    private static String[] concat(String[] array1, String[] array2) {
        String[] newArray = new String[array1.length + array2.length];
        System.arraycopy(array1, 0, newArray, 0, array1.length);
        System.arraycopy(array2, 0, newArray, array1.length, array2.length);

        return newArray;
    }

    public final String[] toStrings() throws FunctionException {
        // Array and reference results are appended to ret as each value is reached, while scalar
        // results wait in stringList and are appended after the loop. So values {"a", range with
        // cells "x","y"} yield {"x","y","a"}.
        String[] ret = {};
        List stringList = new LinkedList();
        for (int i = 0; i < values.length; ++i) {
            // A SkipException anywhere in this block drops the whole current value, such as an
            // entire array or range, and the loop moves on.
            try {
                Object o = values[i];
                // An ArrayValue is unwrapped first, so its inner value goes through the same type
                // checks below.
                if (o instanceof ArrayValue) {
                    o = ((ArrayValue) o).getValue();
                }

                if (o instanceof Boolean)
                    stringList.add(boolToString(flags, (Boolean) o));
                else if (o instanceof String)
                    stringList.add(textToString(flags, (String) o));
                else if (o instanceof Number)
                    stringList.add(numberToString(flags, (Number) o));
                else if (o instanceof ReferenceToken)
                    stringList.add(errorToString(flags, (ReferenceToken) o));
                else if (o instanceof MissingArgument) {
                    String s;
                    // Missing arguments are checked in order: 0x20000000 gives an empty string,
                    // 0x40000000 throws missingError, and 0x80000000 (the int sign bit, so flags
                    // must be negative) gives missingString.
                    if ((flags & 0x20000000) != 0)
                        s = "";
                    else if ((flags & 0x40000000) != 0)
                        throw new FunctionException(missingError);
                    else if ((flags & 0x80000000) != 0)
                        s = missingString;
                    else
                        throw new IllegalArgumentException();
                    stringList.add(s);
                } else if (o instanceof Object[][]) {
                    Object[][] es = (Object[][]) o;
                    // These two checks run before the conversion choice, so a skip or error flag
                    // wins even when 0x200000 or 0x800000 is also set.
                    if ((flags & 0x100000) != 0)
                        throw SkipException.INSTANCE;
                    else if ((flags & 0x400000) != 0)
                        throw new FunctionException(arrayError);
                    String[] strs;
                    // 0x200000 converts every element with altFlags, while 0x800000 replaces the
                    // whole array by the single string arrayString.
                    if ((flags & 0x200000) != 0)
                        strs = rangeToStrings(es);
                    else if ((flags & 0x800000) != 0)
                        strs = new String[]{arrayString};
                    else
                        throw new IllegalArgumentException();
                    ret = concat(ret, strs);
                } else if (o instanceof CVRegion) {
                    // When rangesAllowed is false, a multi-range region fails even though a plain
                    // CellRange below is still accepted.
                    if (!rangesAllowed)
                        throw new FunctionException(rangeError);
                    ret = concat(ret, areaToStrings((CVRegion) o));
                } else if (o instanceof CellRange)
                    ret = concat(ret, refToStrings((CellRange) o));
            } catch (SkipException e) {
                // does nothing, just skips out to the next value
            }
        }

        String[] strs = new String[stringList.size()];
        stringList.toArray(strs);
        ret = concat(ret, strs);

        return ret;
    }

    /**
     * Converts the values of an array to strings with the alternative flags,
     * leaving out skipped values.
     */
    private String[] rangeToStrings(Object[][] va) throws FunctionException {
        List stringList = new LinkedList();
        for (int i = 0; i < va.length; i++) {
            for (int j = 0; j < va[i].length; j++) {
                try {
                    // Elements are read row by row, so {{1,2},{3,4}} gives "1","2","3","4" when
                    // numbers are converted.
                    if (va[i][j] instanceof Number)
                        stringList
                            .add(numberToString(altFlags, (Number) va[i][j]));
                    else if (va[i][j] instanceof String)
                        stringList
                            .add(textToString(altFlags, (String) va[i][j]));
                    else if (va[i][j] instanceof ReferenceToken)
                        stringList
                            .add(errorToString(altFlags,
                                    (ReferenceToken) va[i][j]));
                    else if (va[i][j] instanceof Boolean)
                        stringList
                            .add(boolToString(altFlags, (Boolean) va[i][j]));
                    else
                        stringList.add(maskFromFlags(altFlags));
                } catch (SkipException e) {
                    // does nothing, just skips out to the next value
                }
            }
        }

        String[] ret = new String[stringList.size()];
        stringList.toArray(ret);

        return ret;
    }

    /**
     * Converts each range in the area to strings with refToStrings and joins
     * the results.
     */
    private String[] areaToStrings(CVRegion area) throws SkipException,
            FunctionException {
        String[] retval = {};
        // The ranges' strings are joined in the region's range order.
        for (int i = 0; i < area.getRangeCount(); ++i) {
            retval = concat(retval, refToStrings(area.getRange(i)));
        }

        return retval;
    }

    /**
     * Converts the cells of a range to strings, sheet by sheet.
     */
    private String[] refToStrings(CellRange area) throws SkipException,
            FunctionException {
        // Checked in order: 0x10000 skips the whole reference, 0x40000 throws rangeError, 0x20000
        // reads the cells, and 0x80000 replaces the reference by refString.
        if ((flags & 0x10000) != 0)
            throw SkipException.INSTANCE;
        else if ((flags & 0x40000) != 0)
            throw new FunctionException(rangeError);
        else if ((flags & 0x20000) != 0) {
            int firstSheet, lastSheet;
            if(area instanceof SheetCellRange) {
                short ref = ((SheetCellRange) area).getSheetIndex();
                // A linked reference is read from the one sheet getReferenceTarget returns instead
                // of from the workbook's sheet span.
                if(wb.evaluator.isLinked(ref))
                    return cellsToStrings(FormulaValues.getReferenceTarget(wb, ref, area), area);
                firstSheet = wb.getRefFirstSheet(ref);
                lastSheet = wb.getRefLastSheet(ref);
            } else {
                // A range with no sheet index is read from this function's own sheet.
                firstSheet = sheetIndex;
                lastSheet = firstSheet;
            }
            String[] initial = {};
            // The span is inclusive, so a reference over sheets 2 to 4 yields every cell string of
            // sheet 2, then 3, then 4.
            for (int i = firstSheet; i <= lastSheet; ++i) {
                SpreadsheetSheet sheet = wb.getSheet(i);
                initial = concat(initial, cellsToStrings(sheet, area));
            }
            return initial;
        } else if ((flags & 0x80000) != 0) {
            return new String[] {refString};
        }
        throw new IllegalArgumentException();
    }

    /**
     * @param sheet The source sheet
     * @param area  The area to read values
     */
    private String[] cellsToStrings(SpreadsheetSheet sheet, CellRange area)
            throws FunctionException {

        // cell type filter for the iterator, built from the alternative flags
        int cellFlags;
		// Each altFlags bit tested here sits just below the bit that enables conversion of one
		// value kind: 0x10 below number's 0x20, 1 below text's 2, 0x100 below boolean's 0x200 (the
		// bit boolToString treats as skip), 0x1000 below error's 0x2000, and 0x1000000 below
		// blank's 0x2000000. For altFlags = 0x101, cellFlags is 4 | 0x20 | 3 = 0x27. The largest
		// possible value, 0x3F, fits the byte cast below.
		if ((altFlags & 0x10) == 0) {
			cellFlags = 4;
		} else {
			cellFlags = 0;
		}

		if ((altFlags & 1) == 0) {
			cellFlags |= 8;
		}

		if ((altFlags & 0x100) == 0) {
			cellFlags |= 0x10;
		}

		if ((altFlags & 0x1000) == 0) {
			cellFlags |= 0x20;
		}

		if ((altFlags & 0x1000000) == 0) {
			cellFlags |= 3;
		}

		CellRangeIterator cc = sheet.createIterator((byte) cellFlags, area.firstRow,
				area.firstCol, area.lastRow, area.lastCol);
		List retList = new LinkedList();
		while (cc.advance()) {
			CellValue cv = cc.cursor.currentCell();
			// A SkipException here drops only the current cell, not the rest of the range.
			try {
				Object o = null;
				// Blank and empty cells share the blank handling of maskFromFlags.
				if (cv.isBlank() || cv.isEmpty())
					retList.add(maskFromFlags(altFlags));
				else if (cv.isNumber()) {
					o = new Double(cv.getNumber());
					retList.add(numberToString(altFlags, (Number) o));
				} else if (cv.isText()) {
					// Text is read through the workbook, which getText needs for its result.
					o = cv.getText(wb, true);
					retList.add(textToString(altFlags, (String) o));
				} else if (cv.isBoolean()) {
					o = Boolean.valueOf(cv.getBoolean());
					retList.add(boolToString(altFlags, (Boolean) o));
				} else if (cv.isError()) {
					// The cell's error code is turned into an error token so errorToString can
					// treat it like an error argument.
					o = ErrorValue.fromCode(cv.getErrorCode());
					retList.add(errorToString(altFlags, (ReferenceToken) o));
				} else {
					// A cell of any other kind adds no string and is only logged.
					TFLog.debug(TFLog.Category.CALC, "Unsupported Cell Type.");
				}
			} catch (SkipException skipex) {
				// Does nothing.
			}
		}

        String[] vals = new String[retList.size()];
        retList.toArray(vals);

        return vals;
    }

    /**
     * Returns the string for a blank value.
     *
     * @throws FunctionException Thrown if {@code flags} indicates that
     *                           blanks are errors.
     */
    private String maskFromFlags(int flags) throws FunctionException {
        String ret;

        // Blanks are checked in order: 0x2000000 gives an empty string, 0x4000000 throws
        // blankError, and 0x8000000 gives omittedString.
        if ((flags & 0x2000000) != 0)
            ret = "";
        else if ((flags & 0x4000000) != 0)
            throw new FunctionException(blankError);
        else if ((flags & 0x8000000) != 0)
            ret = omittedString;
        else
            throw new IllegalArgumentException();

        return ret;
    }

    /**
     * @throws FunctionException Thrown if {@code flags} indicates the
     *                           error should be thrown.
     */
    private String errorToString(int flags, ReferenceToken token)
            throws FunctionException {
        String ret;

        // 0x2000 keeps the error's own text, 0x4000 throws with the error's type code, and 0x8000
        // substitutes errorString.
        if ((flags & 0x2000) != 0)
            ret = token.getText();
        else if ((flags & 0x4000) != 0)
            throw new FunctionException(token.getTypeCode());
        else if ((flags & 0x8000) != 0)
            ret = errorString;
        else
            throw new IllegalArgumentException();

        return ret;
    }

    /**
     * @throws FunctionException Thrown if {@code flags} indicates the
     *                           error should be thrown.
     */
    private String numberToString(int flags, Number o) throws FunctionException {
        String ret;

        if ((flags & 0x20) != 0) {
            // Whole numbers print without a decimal part: 3.0 gives "3", while 2.5 gives "2.5".
            // Beyond the long range, longValue saturates, so 1e20 fails this test and gives
            // "1.0E20".
            if (o.doubleValue() == o.longValue())
                ret = Long.toString(o.longValue());
            else
                ret = Double.toString(o.doubleValue());
        } else if ((flags & 0x40) != 0)
            throw new FunctionException(numberError);
        else if ((flags & 0x80) != 0)
            ret = numberString;
        else
            throw new IllegalArgumentException();

        return ret;
    }

    /**
     * @throws FunctionException Thrown if {@code flags} indicates the
     *                           error should be thrown.
     */
    private String textToString(int flags, String o) throws FunctionException {
        String ret;

        // 2 keeps the text as it is, 4 throws stringError, and 8 substitutes textString.
        if ((flags & 2) != 0)
            ret = o;
        else if ((flags & 4) != 0)
            throw new FunctionException(stringError);
        else if ((flags & 8) != 0)
            ret = textString;
        else
            throw new IllegalArgumentException();

        return ret;
    }

    /**
     * @throws SkipException     Thrown if {@code flags} indicates that
     *                           the value should be omitted.
     * @throws FunctionException Thrown if {@code flags} indicates that
     *                           an error should be thrown.
     */
    private String boolToString(int flags, Boolean o) throws SkipException,
            FunctionException {
        String ret;

        // Conversion through 0x200 is tested before the skip bit 0x100, so when both are set the
        // boolean is converted rather than dropped.
        if ((flags & 0x200) != 0)
            ret = BooleanLiterals.getText(o);
        else if ((flags & 0x100) != 0)
            throw SkipException.INSTANCE;
        else if ((flags & 0x400) != 0)
            throw new FunctionException(boolError);
        else if (flags * 2048 != 0)
            ret = boolString;
        else
            throw new IllegalArgumentException();

        return ret;
    }
}
