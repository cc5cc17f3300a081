package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class RANDBETWEEN extends BaseFunction {
    /** Argument types for function evaluation. */
    private static final int[] argTypes = { 3, 3 };

    /** Referenced argument types. */
    private static final int[] refArgTypes = { 1, 1 };

    public RANDBETWEEN() {
        argIndex = 1;
        paramCount = 1;
    }

    public final int[] getArgumentTypes() {
        return argTypes;
    }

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
            
            double bottom = numArg.toDouble(args[0]);
            double top = numArg.toDouble(args[1]);
            // A top below bottom means the bounds are reversed and is error code 5.
            if (top < bottom) {
                throw new FunctionException((byte) 5);
            }

            // The range width is top minus bottom, after rounding bottom up and top down to whole
            // numbers; when no whole number lies between them, as for 1.5 and 1.7, the width is 0
            // and bottom rounded up is returned.
            bottom = Math.ceil(bottom);
            double length = Math.max(Math.floor(top) - bottom, 0);
        
            // Picks a whole number uniformly from bottom to top, every value equally likely; for
            // example, bottom 1 and top 3 can give 1, 2 or 3.
            bottom = bottom + Math.floor((length + 1) * Math.random());
        
            if (Double.isInfinite(bottom) || Double.isNaN(bottom)) {
                throw new FunctionException((byte) 5);
            }
                
            return new Double(bottom);
            
        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
    
    @Override
    public final boolean isArrayLike() {
        return true;
    }
}
