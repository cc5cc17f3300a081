/*
 * Searches a lookup vector or table for a value and returns the entry at the matched position, in
 * both vector and array form. evaluate normalizes the lookup value and turns the lookup vector and
 * the optional result vector into Object[][] or ArrayValue. When either side is an ArrayValue,
 * both are wrapped as ArrayValue and searched through ValueRange. Otherwise the plain-array path
 * uses MATCH.matchArray and lookupVector. A null match result is returned as 0, and failures come
 * back as ErrorValue objects.
 */
package com.tf.spreadsheet.doc.func.basic.lookup;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.ValueRange;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class LOOKUP extends BaseFunction {

    /**
     * Types per argument: the lookup value, the lookup vector or table, and the result vector.
     */
    private static final int[] argumentTypes;

    static {
        argumentTypes = new int[] { DOUBLE, OBJECT, OBJECT };
    }

    public LOOKUP() {
        defaultValue = nullValue;
    	argIndex = 73;
    	paramCount = 21;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    @Override
    protected final Object evaluate(Workbook book, Object[] p, int sheet, int viewRow, int viewCol, int startRow, int startCol, byte arrayMode, boolean formulaParent) {
        try {
            // Normalized the same way as in HLOOKUP: null and missing become the empty string,
            // strings are trimmed, and booleans and numbers pass unchanged. Anything else is cast
            // to ReferenceToken and returned, and a failed cast ends as error code 2.
            Object lv = p[0];
            if (lv == null) {
                lv = "";
            } else if (lv instanceof Boolean || lv instanceof Double) {
            } else if (lv instanceof String) {
                lv = ((String) lv).trim();
            } else if (lv instanceof MissingArgument) {
                lv = "";
            } else {
                return (ReferenceToken) lv;
            }

            // lookup_vector
            Object mapping = null;
            if (p[1] instanceof Object[][]) {
                mapping = (Object[][]) p[1];
            } else if (p[1] instanceof CellRange) {
                if (p[1] instanceof ReferenceToken){
                    return new ErrorValue((byte) 3);
                }
                try {
                    // A range that cannot be evaluated gives error code 6.
                    mapping = FormulaValues.evaluateSingle(book, sheet, (CellRange) p[1]);
                } catch (Exception ex) {
                    return new ErrorValue((byte) 6);
                }
            } else if (p[1] instanceof Double) {
                // auto cast to Array
                mapping = new Object[][] { {p[1]}};
            } else if ((p[1] instanceof Boolean) ||
                       (p[1] instanceof String) ||
                       (p[1] instanceof MissingArgument)) {

                // Unlike HLOOKUP, a boolean, string or missing lookup vector is not wrapped but
                // gives error code 2; only a number becomes a 1x1 array.
                return new ErrorValue((byte) 2);
            } else if (p[1] instanceof ReferenceToken){
                return (ReferenceToken) p[1];
            }

            // result_vector
            Object result = null;
            // The result vector is optional, and without a third argument result stays null. An
            // exception from evaluateSingle here is not mapped to error code 6; it reaches the
            // outer handler and gives error code 2.
            if (p.length >= 3) {
                if (p[2] instanceof Object[][]) {
                    result = (Object[][])p[2];
                } else if (p[2] instanceof CellRange) {
                    result = FormulaValues.evaluateSingle(book, sheet, (CellRange) p[2]);
                } else if (p[2] instanceof Double) {
                    result = new Object[][] { {p[2]}};
                } else if ((p[2] instanceof Boolean) ||
                           (p[2] instanceof String) ||
                           (p[2] instanceof MissingArgument)) {
                    return new ErrorValue((byte) 2);
                } else if (p[2] instanceof ReferenceToken){
                    return (ReferenceToken) p[2];
                }
            }

            // If either side is an ArrayValue, any Object[][] side is wrapped, so the rest of this
            // branch works on ArrayValue and ValueRange only.
            if (mapping instanceof ArrayValue || result instanceof ArrayValue) {
                if (mapping instanceof Object[][]) {
                    mapping = new ArrayValue((Object[][]) mapping);
                }
                if (result instanceof Object[][]) {
                    result = new ArrayValue((Object[][]) result);
                }

                ArrayValue table = (ArrayValue) mapping;
                ArrayValue resTable = (ArrayValue) result;
                ValueRange range = null;
                ValueRange resRange = null;
                Object item = null;
                int index = 0;
                
                // if the mapping_vector of table array is included in a single row or column,
                // then result value is from the result_vector range
                if (((table.getRowCount() == 1) || (table.getColCount() == 1)) && (resTable != null)) {
                    // In vector form with a result vector, the 1-based match position minus one
                    // indexes the result vector. That vector is read as a row when it has one row
                    // and as a column otherwise.
                    index = MATCH.matchTable(book, lv, table, 1) - 1;

                    if (resTable.getRowCount() == 1) {
                        resRange = resTable.getVector(0, true);
                    } else {
                        resRange = resTable.getVector(0, false);
                    }
                    item = resRange.getValue(index);

                } else {

                    // Without a result vector, a one-row or one-column table is both searched and
                    // read from.
                    if ((table.getRowCount() == 1) || (table.getColCount() == 1)) {
                        if (table.getRowCount() != 1) {
                            range = table.getVector(0, false);
                        } else {
                            range = table.getVector(0, true);
                        }
                        resRange = range;
                    } else {

                        // A table taller than it is wide is searched in its first column and
                        // returns from its last column. Any other table, including a square one,
                        // is searched in its first row and returns from its last row. Example: 3
                        // rows by 5 columns searches row 0 and returns from row 2.
                        if (table.getRowCount() > table.getColCount()) {
                            range = table.getVector(0, false);
                            resRange = table.getVector(table.getColCount() - 1, false);
                        } else {
                            range = table.getVector(0, true);
                            resRange = table.getVector(table.getRowCount() - 1, true);
                        }
                    }
                    index = MATCH.matchRange(book, lv, range, 1) - 1;

                    item = resRange.getValue(index);
                }

                // A null item, such as an empty cell, is returned as 0.
                if (item == null) {
                    item = new Double(0.0);
                }
                return item;

            } else {
                Object[][] map = (Object[][]) mapping;
                Object[][] resArray = (Object[][]) result;
                Object item = null;
                // In plain-array vector form with a result array, MATCH.getElement reads the
                // result at the 0-based match position.
                if (((map.length == 1) || (map[0].length == 1)) && (resArray != null)) {
                    item = MATCH.getElement(resArray, MATCH.matchArray(book, lv, map, 1) - 1);
                } else {
                    item = lookupVector(book, lv, map);
                }
                if (item == null) {
                    item = new Double(0.0);
                }
                return item;
            }

        }catch(FunctionException ex) {
            return new ErrorValue(ex.m_error);
        }catch(Throwable ex) {
        	TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Builds a search vector and a target vector from the table, copied into new arrays, by the
     * same shape rules as the ArrayValue path. Example: a 4x2 table searches column 0 and returns
     * from column 1, while a 2x3 table searches row 0 and returns from row 1.
     */
    private static Object lookupVector(Workbook book, Object lv, Object[][] mapping) throws FunctionException {
        Object[][] lookupvectorArray = null;
        Object[][] lookupTargetArray = null;
        if ((mapping.length == 1) || (mapping[0].length == 1)) {
            lookupvectorArray =  mapping;
            lookupTargetArray = lookupvectorArray;
        } else if (mapping.length > mapping[0].length)  {
            lookupvectorArray = new Object[mapping.length][1];
            for (int row = 0; row < mapping.length; row++) {
                lookupvectorArray[row][0] = mapping[row][0];
            }
            lookupTargetArray = new Object[mapping.length][1];
            for (int row = 0; row < mapping.length; row++) {
                lookupTargetArray[row][0] = mapping[row][mapping[0].length - 1];
            }
        } else {
            lookupvectorArray = new Object[1][mapping[0].length];
            for (int col = 0; col < mapping[0].length; col++) {
                lookupvectorArray[0][col] = mapping[0][col];
            }
            lookupTargetArray = new Object[1][mapping[0].length];
            for (int col = 0; col < mapping[0].length; col++) {
                lookupTargetArray[0][col] = mapping[mapping.length - 1][col];
            }
        }

        // matchArray gives a 1-based position, so the 0-based index into the target vector is one
        // less.
        int index = MATCH.matchArray(book, lv, lookupvectorArray, 1) - 1;

        return MATCH.getElement(lookupTargetArray, index);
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
