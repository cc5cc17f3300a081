package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * Spreadsheet COS function: cosine of an angle given in radians.
 */
public class COS extends BaseFunction {
    private static final int[] argTypes = new int[] {
        1 };

    public COS() {
        this.argIndex = 0;
        this.paramCount = 1;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

	/**
	 * Evaluates the function while its parameters were pre-evaluated
	 * 
	 * @param book The book object
	 * @param params The parameters of the function
	 * @param sheet The current sheet index
	 * @param row The current row index
	 * @param col The current col index
	 * @param cellRow The cell row index that requires this evaluation
	 * @param cellCol the cell col index that requires this evaluation
	 * @param cellSheet the cell sheet index that requires this evaluation
	 * @param isArray Determines if this function should be calculated as an array
	 * @return The evaluated object
	 */
    @Override
    protected final Object evaluate(Workbook book, Object[] params,
            int sheet, int row, int col, 
            int cellRow, int cellCol, byte cellSheet, boolean isArray) {
        
        try{
            NumericArgument arg = getNumericArgument(book);
            arg.apply(sheet, row, col);
            double value = arg.toDouble(params[0]);
            value = checkedCos(value);
            return new Double(value);
        }catch(FunctionException e){
            return new ErrorValue(e.m_error);
        }catch(Throwable e){
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Math.cos stays within [-1, 1] and gives NaN for infinite or NaN input. The test here checks
     * only for infinity, so a NaN result is returned unchanged.
     */
    private static synchronized double checkedCos(double value)
        throws FunctionException
    {
        value = Math.cos(value);
        if(Double.isInfinite(value) || Double.isInfinite(value))
            throw new FunctionException((byte) 5);
        else
            return value;
    }

}
