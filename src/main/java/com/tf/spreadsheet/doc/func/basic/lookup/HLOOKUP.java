/*
 * Looks up a value in the first row of a table and returns the entry found in the same column at a
 * given row. evaluate normalizes the lookup value and turns the table argument into an Object[][]
 * or an ArrayValue, clamping a sheet range to the used columns first. It then checks the row index
 * and the range-lookup flag and hands off to searchRowArray or searchRowRange. Both search helpers
 * find the column through MATCH and read the cell at rowIndex, turning blanks into 0 via
 * valueOrZero. Failures inside evaluate are caught and returned as ErrorValue objects rather than
 * thrown.
 */
package com.tf.spreadsheet.doc.func.basic.lookup;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.formula.ValueRange;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class HLOOKUP extends BaseFunction {

    /**
     * Types per argument position: lookup value, table, row index, range-lookup flag. The row
     * index is OBJECT here but DOUBLE in getParamTypes, and evaluate accepts a reference, an array
     * or a number in that slot.
     */
    private static final int[] argumentTypes = {DOUBLE, OBJECT, OBJECT, DOUBLE};
    private static final int[] defaultArgumentTypes = {DOUBLE, OBJECT, DOUBLE, DOUBLE };

    public HLOOKUP() {
    	defaultType = DOUBLE;
    	argIndex = 58;
    	paramCount = 23;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

	@Override
	public final int[] getParamTypes() {
		return defaultArgumentTypes;
	}

    @Override
    protected final Object evaluate(Workbook book, Object[] p, int sheet, int viewRow, int viewCol, int startRow, int startCol, byte arrayMode, boolean formulaParent) {
        try {
            // The lookup value is normalized before matching: null and a missing argument both
            // become the empty string, strings lose surrounding whitespace, and booleans and
            // numbers pass unchanged.
            Object lv = p[0];
            boolean rangeLookup = false;
            if (lv == null) {
                lv = "";
            } else if (lv instanceof Boolean || lv instanceof Double) {
            } else if (lv instanceof String) {
                lv = ((String) lv).trim();
            } else if (lv instanceof MissingArgument) {
            	lv = "";
            } else {
            	// Any other lookup value is cast to ReferenceToken and returned as the result; if
            	// it is not a ReferenceToken the cast throws, and the outer Throwable handler
            	// turns that into error code 2.
            	return (ReferenceToken)lv;
            }

            Object mapping = null;
            if (p[1] instanceof Object[][]) {
                mapping = (Object[][]) p[1];
            } else if (p[1] instanceof CellRange) {
            	if (p[1] instanceof ReferenceToken){
	                return new ErrorValue((byte) 3);
	            } else if (p[1] instanceof SheetCellRange) {
                	SheetCellRange ref = (SheetCellRange)p[1];
                	// A sheet range is clamped to the target sheet's used columns before
                	// evaluation, so whole-row references are not read cell by cell; its rows
                	// stay, as the row index counts from its first row and may reach past the data.
                	SpreadsheetSheet rSheet = FormulaValues.getReferenceTarget(book, ref.getSheetIndex(), ref);
    				// Column bounds come from getFirstStyledColumn and getLastStyledColumn, the used
    				// columns.
    				short minCol = rSheet.getFirstStyledColumn();
    				short maxCol = rSheet.getLastStyledColumn();
                    if (ref.firstCol < minCol) {
                    	// setFirstCol and setLastCol change the argument object itself, because
                    	// ref is p[1], so the clamped bounds stay on p[1] after this call returns.
                    	ref.setFirstCol(minCol);
                    }
                    if (ref.lastCol > maxCol) {
                    	ref.setLastCol(maxCol);
                    }
                }
                try {
                    // evaluateSingle may yield an ArrayValue or an Object[][]; the code below
                    // tests for ArrayValue and treats anything else as Object[][]. Any exception
                    // here becomes error code 6.
                    mapping = FormulaValues.evaluateSingle(book, sheet, (CellRange) p[1]);
                } catch (Exception ex) {
                    return new ErrorValue((byte) 6);
                }
            } else if (
                (p[1] instanceof Boolean) ||
                (p[1] instanceof Double) ||
                (p[1] instanceof String)) {
                // auto cast to Array
                mapping = new Object[][] { {p[1]}};
            } else if (p[1] instanceof MissingArgument) {
                // treat as empty array
                mapping = new Object[][] { new Object[] {}};
            } else if (p[1] instanceof ReferenceToken){
	            return (ReferenceToken) p[1];
            }

            int rowIndex = 0;
            // The row index is 1-based. A single-cell reference is dereferenced and converted to a
            // number, while a multi-cell range or a CVRegion gives error code 3.
            if (p[2] instanceof CVRegion) {
                return new ErrorValue((byte) 3);
            } else if (p[2] instanceof CellRange) {
                if (((CellRange) p[2]).isSingleCell()) {
                    rowIndex = toInt(Double.valueOf(ValueConverter.toNumber(book, book.getSettings().isArrayFormula(),false,FormulaValues.dereferenceValue(book, sheet, p[2], viewRow, viewCol))));
                } else {
                    return new ErrorValue((byte) 3);
                }
            } else if (p[2] instanceof Double) {
                rowIndex = toInt((Double) p[2]);
            } else if (p[2] instanceof MissingArgument) {
                // A missing row index becomes 0, which the range check below rejects with error
                // code 2.
                rowIndex = 0;
            } else {
            	if (p[2] instanceof ReferenceToken) {
            		return (ReferenceToken) p[2];
            	}
                // Any other non-reference value, such as a boolean or a string, is taken as row 1.
                rowIndex = 1;
            }

            // An index below 1 gives error code 2, and one above the table's row count gives error
            // code 3. Example: a 3-row table accepts 1 to 3, so an index of 4 fails with error
            // code 3.
            if (rowIndex <= 0) {
                return new ErrorValue((byte) 2);
            } else if (mapping instanceof ArrayValue) {
                if ((rowIndex > ((ArrayValue)mapping).getRowCount())){
                    return new ErrorValue((byte) 3);
                }
            } else if (rowIndex > ((Object[][]) mapping).length) {
                return new ErrorValue((byte) 3);
            }

            // With four arguments, a null or missing flag keeps exact matching (false) and any
            // other value is converted to boolean. With fewer arguments the default is approximate
            // matching.
            if (p.length == 4) {
                if (p[3] != null && !(p[3] instanceof MissingArgument)) {
                    rangeLookup = ValueConverter.toBoolean(true, p[3]);
                }
            } else {
                rangeLookup = true;
            }
            if (mapping instanceof ArrayValue) {
	            return searchRowRange(book, lv, (ArrayValue) mapping, rowIndex, rangeLookup);
            } else {
	            return searchRowArray(book, lv, (Object[][]) mapping, rowIndex, rangeLookup);
            }
        }catch(FunctionException ex) {
        	// A FunctionException carries its own error code, which is returned as is; any other
        	// failure is logged at debug level and reported as error code 2.
        	return new ErrorValue(ex.m_error);
        }catch(Throwable ex) {
        	TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
            return new ErrorValue((byte) 2);
        }
    }

    private static Object searchRowArray(Workbook book,Object lv, Object[][] mapping, int rowIndex, boolean rangeLookup) throws FunctionException {
        // Copies the first row into a one-row array, so the MATCH helpers search only the header
        // row.
        Object[][] row = new Object[1][mapping[0].length];
        for(int cols = 0; cols < mapping[0].length; ++cols) {
        	row[0][cols] = mapping[0][cols];
        }
        // MATCH returns a 1-based column position. Example: with rowIndex 3 and a match at
        // position 2, the result is mapping[2][1].
        int iMatchResult = rangeLookup ? MATCH.matchApprox(book, lv, row)
                : MATCH.matchExact(book, lv, row);
        try {
            return valueOrZero(mapping[rowIndex-1][iMatchResult - 1]);
        } catch (Exception ex) {
            // An indexing exception, for example a position outside the table, yields null rather
            // than an error value.
            return null;
        }
    }

    private static Object searchRowRange(Workbook book, Object lv, ArrayValue mapping, int rowIndex, boolean rangeLookup) throws FunctionException {
        // Takes the first row of the ArrayValue as the search vector; the true flag selects a row,
        // the same way LOOKUP uses it for one-row tables.
        ValueRange rangeRow = mapping.getVector(0, true);

        int iMatchResult = rangeLookup ? MATCH.matchApproxRange(book, lv, rangeRow)
                : MATCH.matchExactRange(book, lv, rangeRow);

        try {
            // Uses the same 1-based to 0-based conversion as searchRowArray, read through
            // getElement; an exception again gives null.
            return valueOrZero(mapping.getElement(rowIndex - 1,iMatchResult - 1));
        } catch (Exception ex) {
            return null;
        }
    }

    // A blank value is returned as 0.
    public static Object valueOrZero(Object obj) {
        return (obj == null || "".equals(obj)) ? new Double(0.0) : obj;
    }

	@Override
	public final int getArgCount() {
		return 1;
	}

	@Override
	public final boolean needsRange() {
		return true;
	}
}
