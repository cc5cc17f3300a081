/*
 * Computes the multinomial coefficient of the collected values, which is the factorial of their
 * sum divided by the product of their factorials, returned as a Double. evaluate configures the
 * first argument collector and flattens the arguments into a RangeArg. multinomialOfArgs then
 * walks it using FACT.factorial. A zero product gives error code 1, a non-finite quotient gives
 * error code 5, and other failures are logged as error code 2.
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
import com.tf.spreadsheet.doc.func.standard.math.FACT;

public class MULTINOMIAL extends BaseFunction {
    /** Argument types for function evaluation. */
    private static final int[] argTypes = { 6 };

    public MULTINOMIAL() {
        argIndex = 4;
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

    protected final Object evaluate(Workbook workbook, Object[] args, int stRow, int stCol, int sheetNo, int rows, int cols, byte stdReturnType, boolean isStrictStdReturnType) {
        try {
            ArgumentCollector collector = getFirstCollector(workbook);
            collector.apply(stRow, 2, 0);
    		// Empty cells are skipped, while booleans are left in for the collector to convert.
    		collector.setSkipEmpty(true);
    		collector.setSkipBool(false);
            
            RangeArg arg = FunctionArgs.evaluateArgs(workbook, stRow, args, collector);
            return new Double(multinomialOfArgs(arg));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * Each value is truncated to an int before both the sum and the product use it, so 2.7 counts
     * as 2. For 2, 3 and 4 the sum is 9 and the product is 2!*3!*4! = 288, so 9! = 362880 divided
     * by 288 gives 1260.
     */
    private synchronized static double multinomialOfArgs(RangeArg arg) 
                                          throws FunctionException {
        try {
            double multinomial = 1.0D;
            double n = 0.0D;
            for(ValueIterator vi = arg.valueIterator(); vi.hasNext();) {
                try {
                    int dg = (int)vi.nextDouble();
                    n += dg;
                    multinomial *= FACT.factorial(dg);
                   
                } catch(SkipException skip) {
                }
            }
            
            // With no values the product stays 1.0 and n stays 0, so the result is whatever
            // FACT.factorial gives for 0.
            double result = FACT.factorial((int)n);
            
            // Tested before dividing, so a zero product is reported as error code 1 instead of
            // yielding an infinite quotient.
            if (multinomial == 0.0) {				
				throw new FunctionException((byte) 1);
			}
            
            result = result / multinomial;
            
            // An infinite or NaN quotient from the two factorials becomes error code 5.
            if (Double.isInfinite(result) || Double.isNaN(result)) {
			    throw new FunctionException((byte) 5);
			}
            
            return result;
        } catch(FunctionException fe) {
            throw fe;
        } 
    }
    
    @Override
    public final boolean isScalar() {
        return false;
    }
    
    @Override
    public final boolean isVolatile(){
    	return true;
    }
}
