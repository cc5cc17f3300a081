/*
 * Computes the sample standard deviation of the argument values. evaluate configures the first
 * ArgumentCollector, turns the arguments into a RangeArg with FunctionArgs.evaluateArgs, and hands
 * it to sampleStdDevOfIterator. sampleStdDev does the same arithmetic on a plain double array.
 * Both use the one-pass formula sqrt((n * sum of squares - sum^2) / (n*(n-1))).
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;

public class STDEV extends BaseFunction {
	private static final int[] argKinds = { 6 };

	public STDEV() {
		defaultType = 1;
		argIndex = 5;
		paramCount = 1;
	}

	public final int[] getArgumentTypes() {
		return argKinds;
	}

	protected final Object evaluate(Workbook wb, Object[] args, int row, int col, int refRow, int refCol,
			int dataRow, byte valueType, boolean hasArrayFunc) {

		try {
			ArgumentCollector collector = getFirstCollector(wb);
			collector.apply(row, 0, 0);
			collector.markWrapDirty(true);

			// The collector set up above is what evaluateArgs uses to gather the argument values
			// into the returned range.
			RangeArg range = FunctionArgs.evaluateArgs(wb, row, args, collector);
			final Double result = new Double(STDEV.sampleStdDevOfIterator(range));

			return FormulaValues.isArrayMode(valueType) ? new Object[][] { new Object[] { result } } : (Object)result;
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (final Throwable e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * @throws FunctionException
	 *             error code 1 when there are fewer than two values or the
	 *             result is not finite
	 */
	public static synchronized double sampleStdDev(double[] d) throws FunctionException {
		double sumfike = SUM.sumArray(d);
		double sumfki = SUMSQ.sumSquares(d);
		int numCount = d.length;

		// n*(n-1) is zero only for n of 0 or 1, the cases where the denominator would vanish. For
		// {2,4} the sum is 6, the sum of squares is 20 and n is 2, so (40-36)/2 = 2 and the result
		// is about 1.414.
		if (numCount * (numCount - 1) == 0) { // integer divide by zero
			throw new FunctionException((byte) 1);
		}

		double result = Math.sqrt(((double)numCount * sumfki - sumfike * sumfike)
				/ ((double)numCount * (numCount - 1)));
		// Large inputs can overflow the sums, giving an infinite or NaN result, and that is
		// reported as an error here.
		if (Double.isInfinite(result) || Double.isNaN(result)) {
			throw new FunctionException((byte) 1);
		}
		return result;
	}

	public static synchronized double sampleStdDevOfIterator(RangeArg range) {
		try {
			// The range is traversed once for the sum and again for the sum of squares, and
			// getCount supplies n.
			double sumfike = SUM.sumRange(range);
			double sumfki = SUMSQ.sumSquaresRange(range);
			int numCount = range.getCount();

			if (numCount * (numCount - 1) == 0) { // integer divide by zero
				throw new FunctionException((byte) 1);
			}

			double result = Math.sqrt(((double)numCount * sumfki - sumfike * sumfike)
					/ ((double)numCount * (numCount - 1)));
			if (Double.isInfinite(result) || Double.isNaN(result)) {
				throw new FunctionException((byte) 1);
			}
			return result;
		} catch (Throwable t) {
			// This method declares no checked exceptions, so any throwable, including the
			// FunctionException from the checks above, leaves through sneakyThrow unchanged and
			// reaches evaluate's catch blocks.
			throw sneakyThrow(t);
		}
	}

	public final int getArgCount() {
		return 1;
	}

	public final boolean isVolatile() {
		return true;
	}

	public final boolean isScalar() {
		return false;
	}

	// rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the throwable is thrown as is whatever its type; the
		// RuntimeException return type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
