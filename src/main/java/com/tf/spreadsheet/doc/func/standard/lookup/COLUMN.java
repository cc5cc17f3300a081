/*
 * Returns 1-based column numbers for a reference. toArrayParams sizes the result array: a
 * DefinedName is replaced by its cached value and a CVRegion by its first range. A CellRange then
 * gives a one-row array as wide as the range, and anything else gives 1x1. evaluate builds the
 * numbers for a CellRange through rowNumbers; other non-token values give error code 3.
 */
package com.tf.spreadsheet.doc.func.standard.lookup;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.lang.reflect.Array;

/**
 * Returns the column number of the given cell reference. 
 */
/*  1.  This function takes a reference as a parameter for this function. 2.
 * This is used, when a range of cells must be returned. 3. The starting column
 * of the ranges is the first cell.
 */
public class COLUMN extends BaseFunction {

    private static final int[] argTypes = {3};
    
    public COLUMN() {
        argIndex = 86;
        paramCount = 26;
    }
	
    public final int[] getArgumentTypes() {
		return argTypes;
	}
	
    public final Object[][] toArrayParams(Object[] args) {
        if (args.length > 0) {
            Object val = args[0];
            if (val instanceof DefinedName) {
                val = ((DefinedName)val).cachedValue;
            }
            if (val instanceof CVRegion) {
                CVRegion cb = (CVRegion)val;
                // An empty region keeps val unchanged for the tests below.
                if (cb.getRangeCount() > 0) {
                    val = cb.getRange(0);
                }
            }
            if (val instanceof CellRange) {
                int[] dim = { 1, ((CellRange)val).getColCount() };
                return (Object[][])Array.newInstance(Object.class, dim);
            }
        }
        
        int[] dim = { 1, 1};
        return (Object[][])Array.newInstance(Object.class, dim);
    }
    
	protected final Object evaluate(Workbook workbook, Object[] args, int sheetIndex, int row, int column, int rowOffset, int columnOffset, byte mdStatus, boolean isArrayFormula) {
		try {
			// If the function is invoked without any reference, it returns the
			// column number where the formula is kept.
			if (args.length == 0) {
				// With no argument, the result comes from columnOffset, not from the column
				// parameter.
				return new Double(columnOffset + 1);
			}
			else if(args[0] instanceof ReferenceToken) {
				return new ErrorValue(((ReferenceToken)args[0]).getTypeCode());
			} else if (args[0] instanceof CellRange) {
		        double[][] result = rowNumbers((CellRange)args[0]);
				if (isArrayFormula) {
	                // A calling column past the range width falls back to the first number rather
	                // than failing. For example, with firstCol 2 and lastCol 4 the array is
	                // {3,4,5}: column 1 yields 4, and column 7 yields 3.
	                if (column >= result[0].length) {
	                    return new Double(result[0][0]);
	                } else {
                        return new Double(result[0][column]);
                    }
				}
				else {
					return new Double(result[0][0]);
				}
			} else {
				return new ErrorValue((byte) 3);
			}
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (Throwable e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
		return new ErrorValue((byte) 2);
	}
	
    /**
     * Throws a FunctionException with code 3 for a null range. Otherwise it returns a 1 x width
     * array of column numbers.
     */
    private static double[][] rowNumbers(CellRange range) throws FunctionException {
        if (range == null)
            throw new FunctionException((byte) 3);
        
        int[] dim = new int[2];
        dim[0] = 1;
        int cc = range.firstCol;
        short lastc = range.lastCol;
        // Using min and max gives the same result whether or not firstCol and lastCol are stored
        // in order. Each entry is the zero-based column plus one.
        int maxc = Math.max(cc, lastc);
        int minc = Math.min(cc, lastc);
        dim[1] = maxc - minc + 1;
        double[][] result = (double[][])Array.newInstance(double.class, dim);
                
        for (int c = 0; c < dim[1]; ++c) {
            result[0][c] = minc + c + 1;
        }
        
        return result;
    }

	public final int getArgCount() {
		return 1;
	}
	
	public final boolean needsRange() {
		return true;
	}
}
