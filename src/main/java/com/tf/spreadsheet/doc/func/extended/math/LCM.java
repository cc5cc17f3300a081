/*
 * Computes the least common multiple of every numeric value gathered from the arguments and
 * returns it as a Double. evaluate sets up the workbook's first argument collector and flattens
 * the arguments into a RangeArg through FunctionArgs. lcmOfArgs then folds the values pairwise
 * using GCD.gcd. A negative value gives error code 5. Having no usable value gives error code 2,
 * and other failures are logged as error code 2.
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

public class LCM extends BaseFunction {
    /** Argument types for function evaluation. */
    private static final int[] argTypes = { 6 };

    public LCM() {
        defaultValue = oneValue;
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
            collector.apply(stRow, 2, 2);
            // Empty cells are skipped rather than handed to lcmOfArgs.
            collector.setSkipEmpty(true);
            RangeArg arg = FunctionArgs.evaluateArgs(workbook, stRow, args, collector);
            return new Double(lcmOfArgs(arg));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Keeps a running result as lcm * ln / gcd(lcm, ln). For 4, 6 and 10 it goes 4, then 4*6/2 =
     * 12, then 12*10/2 = 60. A zero anywhere leaves the result at 0.
     */
    private static long lcmOfArgs(RangeArg arg) throws FunctionException {
        try {
            int count = 0;
            long lcm = 0;

            for (ValueIterator vi = arg.valueIterator(); vi.hasNext();) {
                try {
                    // Truncation happens before the sign test, so 4.9 counts as 4 and -0.5 becomes
                    // 0 and is accepted.
                    long ln = (long)vi.nextDouble();
                    if (ln >= 0) {
						if (count == 0) {
						    lcm = ln;
						} else {
							double gcd = GCD.gcd(lcm, ln);
						    lcm = (long) (lcm * ln / gcd);
						}
						count++;
					} else {
						throw new FunctionException((byte) 5);
					}
                } catch (SkipException skip) {
                }
            }

            // count rises only for accepted values, so a range whose entries were all skipped ends
            // here.
            if (count == 0) {
                throw new FunctionException((byte) 2);
            }

            return lcm;
        } catch (FunctionException fe) {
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
