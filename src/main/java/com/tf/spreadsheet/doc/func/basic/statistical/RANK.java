/*
 * Returns the 1-based position of a number within a data set. The data is sorted descending when
 * order is 0 and by SMALL.partialSort for any other order. evaluate reads the target through a
 * NumericArgument and the data through an ArgumentCollector, then passes both to rankOf.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.statistical.LARGE;
import com.tf.spreadsheet.doc.func.standard.statistical.SMALL;

public class RANK extends BaseFunction {
	private static final int[] argKinds = { 1, 3, 1 };

	public RANK() {
		defaultType = 1;
		argIndex = 95;
		paramCount = 7;
	}

	@Override
	public final int[] getArgumentTypes() {
		return argKinds;
	}

	@Override
	protected final Object evaluate(Workbook wb, Object[] args, int row, int col, int refRow, int refCol,
			int dataRow, byte valueType, boolean hasArrayFunc) {

		try {
			NumericArgument nd = getNumericArgument(wb);
			nd.apply(row, col, refRow);

			double target = nd.toDouble(args[0]);

			ArgumentCollector collector = getFirstCollector(wb);
			collector.setArg(row, args[1], 0, 0);
			double[] data = collector.evaluate();

			int order = 0;
			// Without a third argument, order stays 0 and the descending ranking is used.
			if (args.length == 3) {
				nd.setOffsets(row, col, refRow, 4, 0);
				// The NumericArgument offsets are reset before the third argument is read, and
				// toInt turns the value into the order flag.
				order = toInt(Double.valueOf(nd.toDouble(args[2])));
			}

			final Double result = new Double(rankOf(target, data, order));
			return result;

		} catch (final FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (final Throwable e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
	}

	private static synchronized double rankOf(final double target, final double[] data, final int order)
			throws FunctionException {
		double[] sorted;
		if (order == 0) {
			sorted = LARGE.sortDescending(data, 0, data.length - 1);
		} else {
			sorted = SMALL.partialSort(data, 0, data.length - 1);
		}
		// The first match wins, so tied values share the best rank. For data {5,3,5,1} and target
		// 5 with order 0, the sorted array is {5,5,3,1} and the result is 1. A target that is not
		// in the data raises error code 6.
		for (int i = 0; i < sorted.length; i++) {
			if (sorted[i] == target) {
				return i + 1;
			}
		}
		throw new FunctionException((byte) 6);
	}

	@Override
	public final int getArgCount() {
		return 1;
	}
}
