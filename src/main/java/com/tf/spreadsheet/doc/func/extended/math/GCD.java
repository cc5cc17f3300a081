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

public class GCD extends BaseFunction {
    /** Argument types for function evaluation. */
    private static final int[] argTypes = { 6 };

    public GCD() {
        argIndex = 4;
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
    protected final Object evaluate(Workbook workbook, Object[] args, int stRow, int stCol, int sheetNo, int rows, int cols, byte stdReturnType, boolean isStrictStdReturnType) {
        try {
            ArgumentCollector collector = getFirstCollector(workbook);
            collector.apply(stRow, 2, 0);
    		collector.setSkipText(true);
    		collector.setSkipBool(false);
            
            RangeArg arg = FunctionArgs.evaluateArgs(workbook, stRow, args, collector);

            return new Double(gcdOfArgs(arg));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Returns the greatest common divisor of arguments. <br>
     * If arguments contain negative values, it will be treated as error.<br>
     * If valid values are not found in arguments, it will be treated as error. 
     * 
     * @param arg an instance of RangeArg
     * @return the greatest common divisor as a long value
     * @throws FunctionException if argument is invalid
     */
    private static long gcdOfArgs(RangeArg arg) throws FunctionException {
        try {
            int count = 0;
            double gcd = 0.0D;

            for (ValueIterator vi = arg.valueIterator(); vi.hasNext();) {
                try {
                    double dg = vi.nextDouble();
                    // Zero is accepted and counted; any negative value aborts the whole call with
                    // error code 5.
                    if (!(dg < 0)) {
						// The first accepted value seeds the running divisor, and each later one
						// folds in pairwise. For example, 12, 18 and 8 give 6, then 2.
						if (count == 0) {
						    gcd = dg;
						} else {
						    gcd = gcd(gcd, dg);
						}
						count++;
					} else {
						throw new FunctionException((byte) 5);
					}
                } catch (SkipException skip) {
                }
            }

            // When nothing was accepted, the call fails with error code 5 rather than returning 0.
            if (count == 0) {
                throw new FunctionException((byte) 5);
            }
            // The result is truncated to a whole number.
            return (long) gcd;
        } catch (FunctionException fe) {
            throw fe;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the greatest common divisor of two number. <br>
     * 
     * @param num1 a first number
     * @param num2 a second number
     * @return a double value
     */
    public static final double gcd(double num1, double num2) {
        // Euclid's algorithm, keeping a as the larger value. Each remainder is truncated to a
        // whole number, so fractional inputs act on their integer parts. gcd(0, x) returns x; for
        // example, gcd(12, 18) gives 6.
        double a = num1, b = num2;
        while (true) {
            if (!(a > b)) {
                double tmp = a;
                a = b;
                b = tmp;
            }
            // Stops once the smaller value drops below 1, and the larger is then the divisor.
            if (b < 1) {
                return a;
            }
            a = (long) (a % b);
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
