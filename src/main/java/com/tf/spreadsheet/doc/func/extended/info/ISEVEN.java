/*
 * Reports whether one numeric argument is even, returning a Boolean. evaluate converts the
 * argument through the workbook's NumericArgument, set to the calling cell, and hands it to the
 * static isEven helper, which ISODD also calls. A FunctionException becomes an error value
 * carrying its code. Any other failure is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.info;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class ISEVEN extends BaseFunction {
    /** Argument types for function evaluation. */
    private static final int[] argTypes = { 3 };

    /** Referenced argument types. */
    private static final int[] refArgTypes = { 1 };

    public ISEVEN() {
        argIndex = 0;
        paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final int[] getParamTypes() {
        return refArgTypes;
    }

    @Override
    protected final Object evaluate(Workbook workbook, Object[] args, int stRow, int stCol, int sheetNo, int rows, int cols, byte stdReturnType, boolean isStrictStdReturnType) {
        try {
        	NumericArgument numArg = this.getNumericArgument(workbook);
            // The converter is given the formula's row, column and sheet before any argument is
            // converted.
            numArg.setOffsets(stRow, stCol, sheetNo, 0, 0);
            return Boolean.valueOf(isEven(numArg.toDouble(args[0]) ) );
            
        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
    /**
     * Drops the sign and the fraction before the parity test, so -3.7 becomes 3 and gives false,
     * while 2.9 becomes 2 and gives true.
     */
    public static boolean isEven(double val) {
    	int value = (int)Math.abs(val);
    	return value % 2 ==0;
    }
}
