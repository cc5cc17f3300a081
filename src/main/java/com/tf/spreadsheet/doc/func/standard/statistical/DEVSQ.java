/*
 * Returns the sum of squared deviations from the mean of all numeric values collected from the
 * arguments. evaluate gathers every argument into one RangeArg, and sumSquaredDeviations takes the
 * mean from AVERAGE.meanOfRange and then adds the square of each value's distance from it. An
 * empty set or a non-finite sum gives error code 5, and any other throwable is logged and gives
 * error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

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
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;

public class DEVSQ extends BaseFunction {

	private static final int[] argTypes = new int[] { 6 };

    public DEVSQ() {
        super();
        argIndex = 102;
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
            ArgumentCollector argumentcollector = getFirstCollector(wb);
            argumentcollector.apply(i, 0, 0);
            argumentcollector.setStrictMode(true);
            RangeArg rangearg = FunctionArgs.evaluateArgs(wb, i, args, argumentcollector);
            return new Double(sumSquaredDeviations(rangearg));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * Sum of squared deviations. Compute the mean of the data set and
	 * subtract from each data element; square each difference; and
	 * sum the squared differences.
	 * @param rangearg the numeric elements of the data set.
	 * @return the sum of the squared deviations.
	 */
	private static double sumSquaredDeviations(RangeArg rangearg) throws FunctionException {
		double mean = AVERAGE.meanOfRange(rangearg);
		// An empty range has nothing to sum, so it raises error code 5 instead of returning 0.
		if (rangearg.size() == 0) {
			throw new FunctionException((byte) 5);
		}
		
		double result = 0.0;
		ValueIterator valueiterator = rangearg.valueIterator();
		while (valueiterator.next()) {
		    try {
		        // Values that raise SkipException are left out. Example: for 1, 2, 3 the mean is 2
		        // and the result is 1 + 0 + 1 = 2.
		        result += Math.pow((valueiterator.doubleValue() - mean), 2.0D);
		    } catch (SkipException e) {
		    }
		}
		
		if (Double.isInfinite(result) || Double.isNaN(result)) {
			throw new FunctionException((byte) 5);
		}
		return result;
	}

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final boolean isVolatile() {
        return true;
    }

    @Override
    public final boolean isScalar() {
    	return false;
    }

}
