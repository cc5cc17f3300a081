/*
 * Evaluates a power series, summing each coefficient a_i times x raised to n + i*m, with the
 * coefficients taken in order from the fourth argument. evaluate converts x, n and m through the
 * workbook's NumericArgument. It then passes only the fourth argument through the first argument
 * collector to get a RangeArg of coefficients, which seriesSum accumulates. A zero x with a
 * non-positive n gives error code 5, as do no coefficients or a non-finite sum. Other failures are
 * logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class SERIESSUM extends BaseFunction {
    /** Argument types for function evaluation. */
	private static final int[] argTypes = {3, 3, 3, 3};
	
    public SERIESSUM() {
    	argIndex = 81;
        paramCount = 1;
    }

    /**
     * Returns argument types for function evaluation.
     * 
     * @return an array of Integers that identifies the argument type.
     */
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    public final int getArgCount() {
        return 1;
    }

    protected final Object evaluate(Workbook workbook, Object[] args, int stRow, int stCol, int sheetNo,
    		                        int rows, int cols, byte stdReturnType, boolean isStrictStdReturnType) {
        try {
        	NumericArgument numArg = this.getNumericArgument(workbook);
            numArg.setOffsets(stRow, stCol, sheetNo, 0, 0);
            
            double x = numArg.toDouble(args[0]);
        	double n = numArg.toDouble(args[1]);
        	double m = numArg.toDouble(args[2]);
        	
            ArgumentCollector collector = getFirstCollector(workbook);
            collector.apply(stRow, 0, 0);
    		collector.setSkipBool(false);
            
    		// Only the coefficient argument goes through the collector, wrapped in a one-element
    		// array, because the first three have already been converted as single numbers.
    		Object[] tempArgs = { args[3] };
            RangeArg arg = FunctionArgs.evaluateArgs(workbook, stRow, tempArgs, collector);
            
            return new Double(seriesSum(x, n, m, arg));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    private synchronized static double seriesSum(double x, double n, double m, RangeArg arg) 
                                          throws FunctionException {
    	double result = 0, a_i, i = 0;
    	
    	// Rejected before iterating, because the first term would raise 0 to a non-positive power.
    	if(x == 0 && n <= 0) {
    		throw new FunctionException((byte) 5);
    	}
    	
    	for(ValueIterator vi = arg.valueIterator(); vi.hasNext();) {
            try {
            	a_i = vi.nextDouble();
            	// i counts only the coefficients actually read, so skipped entries don't shift the
            	// exponent. For x = 2, n = 1, m = 2 and coefficients 1 and 3, the sum is 1*2^1 +
            	// 3*2^3 = 26.
            	result += a_i * Math.pow(x, n + i * m);
            	i++;
           	} catch(SkipException skip) {
           	}
        }
    	
    	// i is still 0 when the range held no coefficients or every entry was skipped.
    	if(i == 0) {
    		throw new FunctionException((byte) 5);
    	}
    	if(Double.isInfinite(result) || Double.isNaN(result)) {
    		throw new FunctionException((byte) 5);
    	}
    	
        return result;
    }
}
