package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * Spreadsheet COMBIN function: the number of ways to choose k items out of n.
 */
public class COMBIN extends BaseFunction {
    private static final int[] argTypes = new int[] {
        1, 
        1 };

    public COMBIN() {
        this.argIndex = 1;
        this.paramCount = 1;
        this.defaultType = 1;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    public final boolean isVolatile() {
        return true;
    }

	/**
	 * Evaluates the function while its parameters were pre-evaluated
	 * 
	 * @param book	The book object
	 * @param params	The parameters of the function
	 * @param sheet	The current sheet index
	 * @param row	The current row index
	 * @param col	The current col index
	 * @param cellRow	The cell row index that requires this evaluation
	 * @param cellCol	the cell col index that requires this evaluation
	 * @param cellSheet	the cell sheet index that requires this evaluation
	 * @param isArray Determines if this function should be calculated as an array
	 * @return	The evaluated object
	 */
    @Override
    protected final Object evaluate(Workbook book, Object[] params,
            int sheet, int row, int col, 
            int cellRow, int cellCol, byte cellSheet, boolean isArray) {
        
        try{
            NumericArgument arg = getNumericArgument(book);
            arg.apply(sheet, row, col);
            
            double returnValue = 0;
            double numberOfObjectsArg = arg.toDouble(params[0]);
            double numberChosenArg = arg.toDouble(params[1]);
            returnValue = combinations(numberOfObjectsArg, numberChosenArg);
        
            return new Double(returnValue);
        }catch(FunctionException e){
            return new ErrorValue(e.m_error);
        }catch(Throwable e){
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * Returns the number of combinations for a given number of items
     * 
     * @param numberOfObjects the number of possible items.
     * @param numberChosen the number of items chosen.
     * @return the number of combinations.
     */
    private static synchronized double combinations(double numberOfObjects,
            double numberChosen) throws FunctionException {
        double returnValue;

        // Both arguments must fit in an int, be non-negative, and satisfy n >= k. Otherwise error
        // code 5 is returned.
        if (numberOfObjects > Integer.MAX_VALUE || numberOfObjects < Integer.MIN_VALUE
        		|| numberChosen > Integer.MAX_VALUE || numberChosen < Integer.MIN_VALUE
        		|| numberOfObjects < 0 || numberChosen < 0 || numberOfObjects < numberChosen) {
        	throw new FunctionException((byte) 5);
        }

        // The int cast truncates fractions, e.g. COMBIN(5.9, 2.2) is computed as C(5, 2) = 10.
        int n = (int)numberOfObjects;
        int k = (int)numberChosen;

        // C(n, k) equals C(n, n-k), so using the smaller k keeps the loop short.
        if (k > n / 2) {
            k = n - k;
        }

        returnValue = 1;
        for (int i = 1; i <= k; i++) {
            // Each step stays a whole number because the running product equals C(n-k+i, i). For
            // example, C(5,2) goes 1, then 5, then 10.
            returnValue = returnValue * (n - i + 1) / i;
        }

        // For large n the product overflows to infinity, and that case returns error code 5.
        if (Double.isInfinite(returnValue) || Double.isNaN(returnValue)) {
        	throw new FunctionException((byte) 5);
        }
        return returnValue;
    }
}
