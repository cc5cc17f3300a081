/*
 * Returns the largest numeric value across the arguments of a spreadsheet MAX call, and offers
 * static helpers that take the maximum of a double array or of a RangeArg iterator. evaluate
 * treats each argument by its runtime type: literal arrays are scanned directly, cell ranges and
 * regions go to a MaxAccumulator through RangeEvaluator, and other values go through
 * ValueConverter. The two paths are merged at the end. -Double.MAX_VALUE serves as the
 * nothing-seen sentinel and becomes 0.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.RangeEvaluator;

public class MAX extends BaseFunction {
	private static final int[] argKinds = { 6 };
	private RangeEvaluator helper;

	public MAX() {
		defaultType = 1;
		argIndex = 102;
		paramCount = 1;

		helper = new RangeEvaluator();
	}

	@Override
	public final int[] getArgumentTypes() {
		return argKinds;
	}

	@Override
	protected final Object evaluate(Workbook wb, Object[] args, int row, int col, int refRow, int refCol,
			int dataRow, byte valueType, boolean hasArrayFunc) {
		try {
			final boolean convertStringsInReferences = wb.getSettings().isConvertStringsInReferences();

			// Range arguments accumulate here across the whole loop and are merged into mx only
			// after every argument has been handled.
			MaxAccumulator iteratorCollector = new MaxAccumulator();
			double mx = -Double.MAX_VALUE;
			for (int i = 0; i < args.length; i++) {
				Object arg = args[i];
				// An ArrayValue is unwrapped so that its contents take the Object[][] branch
				// below.
				if (arg instanceof ArrayValue) {
					arg = ((ArrayValue)arg).getValue();
				}
				if (arg instanceof Object[][]) {
					final Object[][] array = (Object[][])arg;
					double myMax = -Double.MAX_VALUE;
					for (int y = 0; y < array.length; y++) {
						for (int x = 0; x < array[y].length; x++) {
							Object val = array[y][x];
							// Only Number elements count and other elements are skipped, except a
							// ReferenceToken, whose type code is thrown as the error.
							if (val instanceof Number) {
								myMax = Math.max(myMax, ((Number)val).doubleValue());
							} else if (val instanceof ReferenceToken) {
								throw new FunctionException(((ReferenceToken)val).getTypeCode());
							}
						}
					}
					mx = Math.max(mx, myMax);
				} else if (arg instanceof CVRegion) {
					final CVRegion rr = (CVRegion)arg;
					for (int ri = 0; ri < rr.getRangeCount(); ri++) {
						RangeEvaluator.evaluateRange(wb, row, rr.getRange(ri), iteratorCollector);
					}
				} else if (arg instanceof CellRange && !(arg instanceof ReferenceToken)) {
					RangeEvaluator.evaluateRange(wb, row, (CellRange)arg, iteratorCollector);
				} else if (arg instanceof MissingArgument) {
					// An omitted argument counts as zero, so MAX(-5,) yields 0 rather than -5.
					mx = Math.max(mx, 0);
				} else {
					double val = ValueConverter.toNumber(wb, convertStringsInReferences, false, arg);
					mx = Math.max(mx, val);
				}
			}

			mx = Math.max(mx, iteratorCollector.max);

			// When nothing raised mx above the sentinel, for example when the arrays hold only
			// text, the result is 0.
			if (mx == -Double.MAX_VALUE) {
				mx = 0;
			}
			final Double result = new Double(mx);
			// In array mode the scalar is wrapped as a 1x1 array.
			return FormulaValues.isArrayMode(valueType) ? new Object[][] { new Object[] { result } } : (Object)result;
		} catch (final FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (final Throwable e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * @return maximum value. 0 if no value exists.
	 */
	public static double maxValue(double[] d) {
		// This uses the same sentinel rule as evaluate, so an empty array returns 0.
		double mx = -Double.MAX_VALUE;
		for (int i = 0; i < d.length; i++) {
			if (mx < d[i]) {
				mx = d[i];
			}
		}
		if (mx == -Double.MAX_VALUE) {
			mx = 0;
		}
		return mx;
	}

	/**
	 * @param range
	 * @return maximum of all contained elements. 0 if no value.
	 */
	public static double maxOfIterator(RangeArg range) {
		final ValueIterator iter = range.iterator();
		double mx = -Double.MAX_VALUE;
		while (iter.hasNext()) {
			try {
				// Entries that throw SkipException are left out without ending the scan.
				double d = iter.nextDouble();
				if (mx < d) {
					mx = d;
				}
			} catch (SkipException e) {
			}
		}
		if (mx == -Double.MAX_VALUE) {
			mx = 0;
		}

		return mx;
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
