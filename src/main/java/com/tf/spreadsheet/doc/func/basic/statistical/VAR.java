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

/**
 * <pre>
  VAR Function.
  
  Var(<samples>)
 * </pre>
 */
public class VAR extends BaseFunction {
	
	private static final int[] argTypes = { 6 };
	
	public VAR() {
		defaultType = 1;
		argIndex = 98;
		paramCount = 1;
	}
	
	/**
	 * Returns the type of arguments.
	 * 
	 * @see com.tf.spreadsheet.doc.func.BaseFunction#getArgumentTypes()
	 */
	@Override
	public final int[] getArgumentTypes() {
		return argTypes;
	}
	
	/**
	 * @see com.tf.spreadsheet.doc.func.BaseFunction
	 */
	@Override
	protected final Object evaluate(Workbook book, Object[] args, int brcRow, int brcCol, int frcRow, int frcCol, int vOffset, byte evalType, boolean aIndex) {
		try {
			ArgumentCollector ac = getFirstCollector(book);
			ac.setArgs(brcRow, args, 0, 0);
			// Blank cells and text inside ranges are skipped, so they count toward neither the
			// sums nor n.
			ac.setIgnoreBlanks(true);
			ac.setIgnoreText(true);
			RangeArg rArg = FunctionArgs.evaluateArgs(book, brcRow, args, ac);
			Double value = new Double(rangeVariance(rArg));
			
			boolean isMatrix = FormulaValues.isArrayMode(evalType);
			return isMatrix ? new Object[][] { { value } } : value;
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
		}
		return new ErrorValue((byte) 2);
	}
	
	/**
	 * Returns the sample variance of the sample double array <tt>values</tt>.
	 * 
	 * @param values (double[])
	 * @return the sample variance of the passed array.
	 * @throws FunctionException
	 */
	public final static synchronized double sampleVariance(double[] values) throws FunctionException {
		Double dVal = null;
		double sum = SUM.sumArray(values);
		double item = SUMSQ.sumSquares(values);
		int arrayLen = values.length;
		
		// With fewer than two values the divisor n(n-1) is zero, and error code 1 is thrown.
		if (arrayLen * (arrayLen - 1) == 0) {
			throw new FunctionException((byte) 1);
		}
		
		// This is the one-pass formula (n*sum(x^2) - (sum x)^2) / (n(n-1)); for 1, 2, 3 it gives
		// (3*14 - 36)/6 = 1.
		dVal = new Double((arrayLen * item - sum * sum) / ((double) arrayLen * (arrayLen - 1)));
		// An infinite or NaN result from overflowing sums becomes error code 5.
		if (dVal.isInfinite() || dVal.isNaN()) {
			throw new FunctionException((byte) 5);
		}
		return dVal.doubleValue();
	}
	
	/**
	 * Returns the sample variance of the sample in the <tt>RangeArg</tt>.
	 * 
	 * @param rangeArg (RangeArg)
	 * @return the sample variance of the passed range.
	 */
	public final static synchronized double rangeVariance(RangeArg rangeArg) {
		try {
			Double dVal = null;
			double sum = SUM.sumRange(rangeArg);
			double item = SUMSQ.sumSquaresRange(rangeArg);
			int arrayLen = rangeArg.size();
			
			double nDiv = ((double) arrayLen * (arrayLen - 1));
			if (nDiv == 0) {
				throw new FunctionException((byte) 1);
			}
			
			dVal = new Double((arrayLen * item - sum * sum) / nDiv);
			if (dVal.isInfinite() || dVal.isNaN()) {
				throw new FunctionException((byte) 5);
			}
			return dVal.doubleValue();
		} catch (Throwable t) {
			// sneakyThrow rethrows the FunctionException unchanged, even though this method does
			// not declare it, so evaluate can still map it to its error code.
			throw sneakyThrow(t);
		}
	}
	
	@Override
	public final int getArgCount() {
		return 1;
	}
	
	/**
	 * Indicates whether this function is volatile or not.
	 * 
	 * @return (boolean)
	 */
	@Override
	public final boolean isVolatile() {
		return true;
	}
	
	/**
	 * @see com.tf.spreadsheet.doc.func.BaseFunction#isScalar()
	 */
	@Override
	public final boolean isScalar() {
		return false;
	}
	
	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
