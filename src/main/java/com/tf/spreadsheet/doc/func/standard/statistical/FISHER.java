/*
 * Applies the Fisher transformation 0.5 * ln((1 + r) / (1 - r)) to one number. The ratio would
 * divide by zero at r = 1 or be negative, and both cases give error code 5. Any other throwable is
 * logged and gives error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class FISHER extends BaseFunction {
	
	private static final int[] argTypes = new int[] { 1 };

    public FISHER() {
        super();
        argIndex = 0;
        defaultType = 1;
        paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
    	return argTypes;
    }
    
    @Override
	protected final Object evaluate(Workbook wb, Object[] args, int i, int j, int k, int m, int l, byte mode, boolean flag) {
		try {
            NumericArgument numericargument = getNumericArgument(wb);
            numericargument.apply(i, j, k);
            double r = numericargument.toDouble(args[0]);
            // r = 1 would divide by zero, and r = -1 would take the log of zero.
            if (r == 1.0D || r == -1.0D) {
                throw new FunctionException((byte) 5);
            }
            double ratio = (1.0D + r) / (1.0D - r);
            // Once r = 1 and r = -1 are excluded, the ratio is negative only when |r| exceeds 1,
            // so r = 2 gives 3 / -1 = -3.
            if (ratio < 0.0D) {
                throw new FunctionException((byte) 5);
            }
            // Example: r = 0.5 gives a ratio of 3 and a result of about 0.5493.
            return new Double(0.5D * Math.log(ratio));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
	
	@Override
    public final int getArgCount() {
        return 1;
    }

}
