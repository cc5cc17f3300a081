/*
 * Counts how many data values fall into each bin and returns the counts as a one-column array.
 * Both arguments are collected into double arrays through the workbook's first ArgumentCollector.
 * The bins are reduced to distinct values and sorted for counting, and the counts are then written
 * back in the bins' original order. One extra last row holds the values above the largest bin.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.standard.statistical.DoubleSorter;

import java.lang.reflect.Array;
import java.util.Vector;

public final class FREQUENCY extends BaseFunction {
	private static final int[] argKinds = { 3, 3 };
	private static final int[] refKinds = { 2, 2 };

	public FREQUENCY() {
		defaultType = 1;
		defaultValue = nameError;
		argIndex = 90;
		paramCount = 26;
	}

	public final int[] getArgumentTypes() {
		return argKinds;
	}

	public final int[] getParamTypes() {
		return refKinds;
	}

	protected final Object evaluate(Workbook wb, Object[] args, int row, int col,
			int refRow, int refCol, int dataRow, byte valueType,
			boolean hasArrayFunc) {
		try {
			ArgumentCollector collector = getFirstCollector(wb);

			collector.setArg(row, args[0], 1073742852, 0);
			double[] data = collector.evaluate();
			// An empty data set is treated as a single zero, so one value is still counted.
			if (data.length == 0) {
				data = new double[] { 0 };
			}

			collector.setArg(row, args[1], 1073742852, 0);
			double[] binsOrigin = collector.evaluate();
			if (binsOrigin.length == 0) {
				binsOrigin = new double[] { 0 };
			}

			// to not change the origin bins.
			double[] bins = new double[binsOrigin.length];
			for (int i = 0; i < binsOrigin.length; i++) {
				bins[i] = binsOrigin[i];
			}

			// distinct values of the bins, in original order.
			final double[] unsortedValues = distinctValues(binsOrigin);
			// sort values of bins.
			final double[] values = distinctValues(bins);
			// The counting loop below relies on values being ascending after this call, because
			// each datum stops at the first bin it does not exceed.
			DoubleSorter.sort(values);

			// calculate distribution.
			final double[] frequencies = new double[values.length + 1];
			// Each datum lands in the first sorted bin that is greater than or equal to it, or in
			// the last slot when it exceeds the largest bin. For data {1,3,5,7} and bins {4,2},
			// the sorted bins are {2,4}: 1 goes to slot 0, 3 to slot 1, and 5 and 7 to slot 2,
			// giving {1,1,2}.
			for (int i = 0; i < data.length; i++) {
				if (values[values.length - 1] < data[i]) {// > MAX
					frequencies[values.length] += 1;
				} else {
					for (int j = 0; j < values.length; j++) {
						if (data[i] <= values[j]) {// <= i-th value
							frequencies[j] += 1;
							break;
						}
					}
				}
			}

			// package returned error.
			for (int i = 0; i < frequencies.length; i++) {
				if (Double.isInfinite(frequencies[i]) || Double.isNaN(frequencies[i])) {
					throw new FunctionException((byte) 5);
				}
			}

			// correct the values sequence to return sequence.
			int[] retSize = { frequencies.length, 1 };
			final double[][] retValue = (double[][])Array.newInstance(double.class, retSize);

			// Each sorted bin's count moves to the row where that bin first appears in the
			// original order. In the example, bin 2 sits at row 1 and bin 4 at row 0, so the rows
			// read {1,1,2}, with the overflow count last.
			for (int i = 0; i < values.length; i++) {

				// find return position.
				int pos = -1;
				double temp = values[i];
				for (int j = 0; j < unsortedValues.length; j++) {
					if (unsortedValues[j] == temp) {
						pos = j;
						break;
					}
				}
				retValue[pos][0] = frequencies[i];
			}
			// move last one.
			retValue[retValue.length - 1][0] = frequencies[frequencies.length - 1];

			return retValue;

		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (Throwable e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * choose values without collision.
	 */
	private double[] distinctValues(double[] origin) {
		// Keeps the first occurrence of each value in input order, using exact == comparison
		// through containsValue, so the cost grows with the square of the input length.
		Vector v = new Vector();
		for (int i = 0; i < origin.length; i++) {
			if (!containsValue(v, origin[i])) {
				v.addElement(new Double(origin[i]));
			}
		}
		final double[] ret = new double[v.size()];
		for (int i = 0; i < v.size(); i++) {
			ret[i] = ((Double)v.elementAt(i)).doubleValue();
		}
		return ret;
	}

	private static boolean containsValue(Vector v, double d) {
		for (int i = 0; i < v.size(); i++) {
			if (((Double)v.elementAt(i)).doubleValue() == d) {
				return true;
			}
		}
		return false;
	}

	public final int getArgCount() {
		return 2;
	}

	public final boolean isVolatile() {
		return true;
	}

	public final boolean isScalar() {
		return false;
	}
}
