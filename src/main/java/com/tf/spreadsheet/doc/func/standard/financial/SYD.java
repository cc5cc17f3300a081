/*
 * Sum-of-years'-digits depreciation, computed inline in evaluate from four arguments: cost,
 * salvage, life and period. The period's share of (cost - salvage) is the periods remaining, life
 * - per + 1, over the digit sum life * (life + 1) / 2. Invalid inputs and non-finite results throw
 * a FunctionException, which is returned as an error value.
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

public class SYD extends FFunction {   
    
    private static final int[] argTypes = new int[] { 1, 1, 1, 1 };
	
	public SYD() {
		defaultType = 1;
		char localeKind = new LocaleSymbols().currencyDecimalSeparator;
		argIndex = 33;
		paramCount = 1;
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
        return SYD.argTypes;
    }

    @Override
    protected final Object evaluate(Workbook workbook, Object args[], int sheetIndex, int row, int col, int refRow, int refCol, byte type, boolean flag) {

        try {
            NumericArgument numarg = getNumericArgument(workbook);
            numarg.apply(sheetIndex, row, col);            
            
            final double valueinflationadj = numarg.toDouble(args[0]);
            final double salesvalue = numarg.toDouble(args[1]);
            final double valuesalerecoup = numarg.toDouble(args[2]);
            final double sydfraction = numarg.toDouble(args[3]);
            
            // The current period counts as remaining, so period 1 with life 9 leaves 9.
            final double remainingPeriods = valuesalerecoup - sydfraction + 1.0D;

            // This also rejects a period beyond the life, since remainingPeriods <= 0 exactly when
            // sydfraction >= valuesalerecoup + 1; the first argument is not range-checked.
            if (salesvalue < 0.0D || sydfraction <= 0.0D || valuesalerecoup < 0.0D || remainingPeriods <= 0.0D) {
                throw new FunctionException((byte) 5);
            }

            // Example: cost 1000, salvage 100, life 9 and period 1 give 900 * 2 * 9 / 90 = 180,
            // and period 9 gives 20.
            final double depreciation = (valueinflationadj - salesvalue) * 2.0D * remainingPeriods / (valuesalerecoup * (1.0D + valuesalerecoup));                 
            // A life of 0 with a period below 1, e.g. 0.5, passes the checks above but divides by
            // zero and is rejected here.
            if (Double.isInfinite(depreciation) || Double.isNaN(depreciation)) {
                throw new FunctionException((byte) 5);
            }
            
            return new Double(depreciation);
        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable err) {
            TFLog.debugWithThrowable(Category.CALC, err.getMessage(), err);
        }
        return new ErrorValue((byte) 2);
    }
}
