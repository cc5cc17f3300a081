/*
 * Reports whether one numeric argument is odd by negating ISEVEN.isEven, so both functions
 * truncate sign and fraction the same way. The argument is converted through the workbook's
 * NumericArgument, set to the calling cell. Conversion errors keep their own code, and any other
 * failure is logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.info;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class ISODD extends BaseFunction {
    /** Argument types for function evaluation. */
    private static final int[] argTypes = { 3 };

    /** Referenced argument types. */
    private static final int[] refArgTypes = { 1 };

    public ISODD() {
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
            numArg.setOffsets(stRow, stCol, sheetNo, 0, 0);
            // The boolean is autoboxed on return: 5.5 truncates to 5, which is not even, so the
            // result is true, while -2 gives false.
            return !ISEVEN.isEven(numArg.toDouble(args[0]) ) ;
            
        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
}
