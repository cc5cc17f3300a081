/*
 * Straight-line depreciation. evaluate converts cost, salvage and life through the cell-bound
 * numeric converter and passes them to straightLineDepreciation. That method returns the equal
 * per-period share, (cost - salvage) / life. FunctionException codes become error values, and any
 * other throwable is logged and yields the generic error value. The static method is also called
 * by VDB.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class SLN extends FFunction {

    private static final int[] argTypes = new int[] { 1, 1, 1 };

    public SLN() {
        defaultType = 1;
        char localeKind = new LocaleSymbols().currencyDecimalSeparator;
        argIndex = 10;
        paramCount = 1;
        // formatIndex follows the same separator test as the other financial functions.
        if (localeKind == '2') {
        	formatIndex = 8;
        } else {
        	formatIndex = 6;
        }
    }
    
	@Override
	public final int getResultType() {
		return 1;
	}

    @Override
    public final int[] getArgumentTypes() {
        return SLN.argTypes;
    }

    @Override
    protected final Object evaluate(Workbook workbook, Object args[], int sheetIndex, int row, int col, int refRow, int refCol, byte type, boolean flag) {

        try {
            final NumericArgument numarg = getNumericArgument(workbook);
            numarg.apply(sheetIndex, row, col);

            final double cost = numarg.toDouble(args[0]);
            final double salvage = numarg.toDouble(args[1]);
            final double life = numarg.toDouble(args[2]);

            return new Double(straightLineDepreciation(cost, salvage, life));

        } catch (FunctionException ex) {

            return new ErrorValue(ex.m_error);
        } catch (Throwable err) {

            TFLog.debugWithThrowable(Category.CALC, err.getMessage(), err);
        }
        return new ErrorValue((byte) 2);
    }

    public static double straightLineDepreciation(double cost, double salvage, double life) 
    		throws FunctionException {

        // A zero life is caught before the division and reported with its own code, distinct from
        // the code for an infinite or NaN result.
        if (life == 0.0) {

        	throw new FunctionException((byte) 1);
        }
        
        // Example: cost 1000, salvage 100 and life 9 give 100; a salvage above cost gives a
        // negative share, which is returned as is.
        final double depreciation = (cost - salvage) / life;
        
        // Non-finite results come from non-finite inputs, such as an infinite cost over an
        // infinite life, or from a life small enough to overflow the division.
        if (Double.isInfinite(depreciation) || Double.isNaN(depreciation)) {
            
        	throw new FunctionException((byte) 5);
        
        }
        
        return depreciation;
    }

}
