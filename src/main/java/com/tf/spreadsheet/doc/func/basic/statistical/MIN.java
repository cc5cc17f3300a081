/*
 * Returns the smallest numeric value across the arguments of a spreadsheet MIN call, and offers
 * static helpers that take the minimum of a double array or of a RangeArg iterator. It mirrors
 * MAX: literal arrays are scanned directly, ranges and regions feed a MinAccumulator through
 * RangeEvaluator, and other values go through ValueConverter. The two paths are merged at the end.
 * Double.MAX_VALUE serves as the nothing-seen sentinel and becomes 0.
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

public class MIN extends BaseFunction {
	private static final int[] argKinds = { 6 };
	private RangeEvaluator helper;

	public MIN() {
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

			// Range arguments accumulate here across the whole loop and are merged into mi only
			// after every argument has been handled.
			MinAccumulator iteratorCollector = new MinAccumulator();
			double mi = Double.MAX_VALUE;
			for (int i = 0; i < args.length; i++) {
				Object arg = args[i];
				// An ArrayValue is unwrapped so that its contents take the Object[][] branch
				// below.
				if (arg instanceof ArrayValue) {
					arg = ((ArrayValue)arg).getValue();
				}
				if (arg instanceof Object[][]) {
					final Object[][] array = (Object[][])arg;
					double myMin = Double.MAX_VALUE;
					for (int y = 0; y < array.length; y++) {
						for (int x = 0; x < array[y].length; x++) {
							Object val = array[y][x];
							// Only Number elements count and other elements are skipped, except a
							// ReferenceToken, whose type code is thrown as the error.
							if (val instanceof Number) {
								myMin = Math.min(myMin, ((Number)val).doubleValue());
							} else if (val instanceof ReferenceToken) {
								throw new FunctionException(((ReferenceToken)val).getTypeCode());
							}
						}
					}
					mi = Math.min(mi, myMin);
				} else if (arg instanceof CVRegion) {
					final CVRegion rr = (CVRegion)arg;
					for (int ri = 0; ri < rr.getRangeCount(); ri++) {
						RangeEvaluator.evaluateRange(wb, row, rr.getRange(ri), iteratorCollector);
					}
				} else if (arg instanceof CellRange && !(arg instanceof ReferenceToken)) {
					RangeEvaluator.evaluateRange(wb, row, (CellRange)arg, iteratorCollector);
				} else if (arg instanceof MissingArgument) {
					// An omitted argument counts as zero, so MIN(5,) yields 0 rather than 5.
					mi = Math.min(mi, 0);
				} else {
					double val = ValueConverter.toNumber(wb, convertStringsInReferences, false, arg);
					mi = Math.min(mi, val);
				}
			}

			mi = Math.min(mi, iteratorCollector.min);

			// When nothing lowered mi below the sentinel, for example when the arrays hold only
			// text, the result is 0.
			if (mi == Double.MAX_VALUE) {
				mi = 0;
			}
			final Double result = new Double(mi);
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
	 * @return minimum value. 0 if no length.
	 */
	public static double minValue(double[] d) {
		// This uses the same sentinel rule as evaluate, so an empty array returns 0.
		double mn = Double.MAX_VALUE;
		for (int i = 0; i < d.length; i++) {
			if (mn > d[i]) {
				mn = d[i];
			}
		}
		if (mn == Double.MAX_VALUE) {
			mn = 0;
		}
		return mn;
	}

	/**
	 * @param range
	 * @return minimum of all contained elements. 0 if no elements.
	 */
	public static double minOfIterator(RangeArg range) {
		final ValueIterator iter = range.iterator();
		double mn = Double.MAX_VALUE;
		while (iter.hasNext()) {
			try {
				// Entries that throw SkipException are left out without ending the scan.
				double d = iter.nextDouble();
				if (mn > d) {
					mn = d;
				}
			} catch (SkipException e) {
			}
		}
		if (mn == Double.MAX_VALUE) {
			mn = 0;
		}
		return mn;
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
