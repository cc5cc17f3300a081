package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.formula.ValueRange;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.lang.reflect.Array;

public class LINEST extends BaseFunction {

	private final static int[] argTypes;
	static {

		argTypes = new int[] { 3, 3, 3, 3 };
	}

	private final static int[] refArgTypes;

	static {
		refArgTypes = new int[] { 2, 2, 1, 1 };
	}

	public LINEST() {

		this.defaultType = 1;
		this.argIndex = (short) 69;
		this.paramCount = 31;
	}

	@Override
	public final int[] getArgumentTypes() {
		return argTypes;
	}

	@Override
	public final int[] getParamTypes() {
		return refArgTypes;
	}

	@Override
	protected final Object evaluate(Workbook book, Object[] args, int row,
			int col, int sheet, int extSheet, int extBook, byte funcCast,
			boolean isArray) {

		try {
			ArrayValue known_y = null;
			ArrayValue known_x = null;

			boolean intercept = true; // default!
			boolean statistics = false; // default!

			// Arguments
			known_y = MatrixFunctions.toMatrix(book, row, args[0]);
			// When known_x is absent, it is filled in below with the sequence 1..count of known_y.
			if (args.length > 1) {
				known_x = (args[1] == null || args[1] instanceof MissingArgument) ? null
						: MatrixFunctions.toMatrix(book, row, args[1]);
			}

			if (args.length > 2) {
				// A missing const or stats argument keeps its default: intercept true and
				// statistics false.
				intercept = (args[2] instanceof MissingArgument) ? true
						: ValueConverter.toBoolean(
								false,
								FormulaValues.evaluateWithMode(100, book, row,
										(byte) 64, args[2], 0, 0));
				if (args.length > 3) {
					statistics = (args[3] instanceof MissingArgument) ? false
							: ValueConverter.toBoolean(
									false,
									FormulaValues.evaluateWithMode(100,
											book, row, (byte) 64, args[3],
											0, 0));
				}
			}

			ArrayValue.DataListener listener = new ArrayValue.DataListener() {

				// Labels cells as "m0"/"b0" in the first row and #N/A elsewhere; the row and
				// column arguments are 1-based.
				public Object index(int row, int col) {
					if (row - 1 == 0) {
						switch (col - 1) {
						case 0:
							return "m" + (row - 1);
						case 1:
							return "b" + (row - 1);
						default:
							return new ErrorValue(ErrorValue.NA);
						}
					}
					return new ErrorValue(ErrorValue.NA);
				}
			};

			known_y.listener = listener;
			
			if(known_x == null)
			   known_x = MatrixFunctions.sequenceVector(MatrixFunctions.countElements(known_y));

			known_x.listener = listener;
			
			return computeRegression(known_y, known_x, intercept, statistics);

		} catch (FunctionException ex) {
			return new ErrorValue(ex.m_error);
		}
	}

	/**
	 * Turns double[][] and Object[][] arguments into Double[][]; any other argument is passed
	 * through unchanged.
	 */
	public static Object[] convertArgs(Object[] args) throws FunctionException {

		Object[] tempArgs = new Object[args.length];

		for (int count = 0; count < args.length; count++) {
			if (args[count] instanceof double[][])
				tempArgs[count] = boxDoubles((double[][]) args[count]);
			else if (args[count] instanceof Object[][])
				tempArgs[count] = castToDoubles((Object[][]) args[count]);
			else
				tempArgs[count] = args[count];

		}
		return tempArgs;
	}

	private static Double[][] boxDoubles(double[][] original_data)
			throws FunctionException {

		try {
			Double[][] result = new Double[original_data.length][];

			for (int x = 0; x < original_data.length; x++) {
				result[x] = new Double[original_data[x].length];

				for (int y = 0; y < original_data[x].length; y++) {
					result[x][y] = new Double(original_data[x][y]);
				}
			}

			return result;
		} catch (Exception ex) {
			throw new FunctionException((byte) 3);
		}
	}

	/**
	 * Each element must already be a Double; any other type causes a ClassCastException, which is
	 * reported as error code 3.
	 */
	private static Double[][] castToDoubles(Object[][] original_data)
			throws FunctionException {
		try {
			Double[][] result = new Double[original_data.length][];

			for (int x = 0; x < original_data.length; x++) {
				result[x] = new Double[original_data[x].length];
				for (int y = 0; y < original_data[x].length; y++) {
					result[x][y] = ((Double) original_data[x][y]);
				}
			}

			return result;
		} catch (Exception ex) {
			throw new FunctionException((byte) 3);
		}
	}

	public static Double[][] transpose(Double[][] ordment)
			throws FunctionException {

		// Only the first row is checked, and its length sets the width of the result; a longer
		// later row would index past that width.
		if (ordment == null || ordment[0] == null)
			throw new FunctionException((byte) 2);

		int[] dimensions = { ordment[0].length, ordment.length };

		Double[][] temp = (Double[][]) Array.newInstance(Double.class,
				dimensions);

		for (int i = 0; i < ordment.length; i++)
			for (int j = 0; j < ordment[i].length; j++)
				temp[j][i] = ordment[i][j];

		return temp;
	}

	/**
	 * Reads values row by row into a single column. The width is taken from the first row, so rows
	 * are assumed to be equal in length.
	 */
	public static Double[][] flatten(Double[][] values) {
		int[] dimensions = { values.length * values[0].length, 1 };

		Double[][] result = (Double[][]) Array.newInstance(Double.class,
				dimensions);

		int counter = 0;
		for (int x = 0; x < values.length; x++) {
			for (int y = 0; y < values[0].length; y++) {

				result[counter][0] = values[x][y];
				counter++;
			}
		}

		return result;
	}

	public static Double[][] createIndexColumn(int length) {
		int[] dimensions = { length, 1 };

		Double[][] s = (Double[][]) Array.newInstance(Double.class, dimensions);

		for (int i = 0; i < length; i++)
			s[i][0] = new Double(i + 1);
		return s;
	}

	public static Object[][] computeRegression(ArrayValue known_y,
			ArrayValue known_x, boolean intercept, boolean statistics)
			throws FunctionException {

		// The last entry of vList is always the y range, and the entries before it are the x
		// variables.
		ValueRange[] vList = buildVariableList(known_y, known_x);
		int[] odemente = { 1, 1 };
		Object[][] result = (Object[][]) Array.newInstance(Object.class, odemente);

		try {
			double[] results = MatrixFunctions.solveRegression(vList,
					intercept);

			// A null solution and an empty solution are reported with different error codes.
			if (results == null) {

				throw new FunctionException((byte) 3);
			} else if (results.length == 0) {
				throw new FunctionException((byte) 0);

			} else {

				// temp is the number of x variables plus one, which is also the number of output
				// columns.
				int temp = vList.length; // vList.length denotes the ammount of
											// variables
				if (statistics == false) {
					int[] odemente1 = { 1, temp };
					double[][] result2 = (double[][]) Array.newInstance(
							double.class, odemente1);

					int[] odemente2 = { 1, temp };
					result = (Object[][]) Array.newInstance(Object.class,
							odemente2);

					result2[0][0] = results[0]; // b
					for (int i = 0; i < temp - 1; i++)
						result2[0][i] = results[temp - 2 - i]; // m's
					if (intercept == false)
						result2[0][result2[0].length - 1] = 0.; // y intercept
					else
						result2[0][result2[0].length - 1] = results[results.length - 1];

					// leave results in double format
					for (int i = 0; i < result2.length; i++)
						for (int j = 0; j < result2[0].length; j++)
							result[i][j] = new Double(result2[i][j]);

				} else

					// statistics

				{
					// rows = 5

					int[] ointf = { 5, temp };
					double[][] result2 = (double[][]) Array.newInstance(
							double.class, ointf); // 5 = rows, temp = columns,

					// format: m(#),m(#-1)...,b
					//	   error(m(#)), error(m(#-1)),...,error(b)
					//	   r^2, standard Y error n/a
					//	   F index, dF
					//	   SS Regression, SS Residual
					result2[0][0] = results[0]; // b
					for (int i = 0; i < temp - 1; i++)
						result2[0][i] = results[temp - 2 - i]; // m's
					if (intercept == false)
						result2[0][result2[0].length - 1] = 0.; // y intercept
					else
						result2[0][result2[0].length - 1] = results[results.length - 1];
					// now compute the rest
					result = computeStatistics(result2, vList, intercept);

				}
			}
		} catch (FunctionException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new FunctionException((byte) 3);
		}

		return result;
	}

	public static ValueRange[] buildVariableList(ArrayValue known_y,
			ArrayValue known_x) throws FunctionException {
		// ArrayValue.getColumns - Columns of array
		// ArrayValue.getValueRange - returns value range, associated with
		// column i or row i needed for regression computation
		ValueRange[] vList;

		// With a single y cell, each row or column of x becomes its own variable.
		if ((known_y.getRows() == 1 && known_y.getColumns() == 1)) // y is a
																	// single
																	// cell
		{
			if (known_x.getRows() == 1) // solely a single row
			{
				vList = new ValueRange[known_x.getColumns() + 1];
				for (int i = known_x.getColumns() - 1; i >= 0; --i) {
					vList[i] = known_x.getValueRange(i, false);
				}

			} else if (known_x.getColumns() == 1) // solely a single column
			{
				vList = new ValueRange[known_x.getRows() + 1];
				for (int i = known_x.getRows() - 1; i >= 0; --i) {
					vList[i] = known_x.getValueRange(i, true);
				}
			} else {
				throw new FunctionException((byte) 3);
			}
			vList[vList.length - 1] = known_y.toValueRange(true);

		} else
		{
			// With a y row, each row of x is one variable, so x must have as many columns as y.
			if (known_y.getRows() == 1) // only a row is provided by y
			{
				if ((known_y.getColumns() > 1)
						&& (known_y.getColumns() != known_x.getColumns())) // column
																			// mismatch
				{
					throw new FunctionException((byte) 3);
				}
				vList = new ValueRange[known_x.getRows() + 1];
				for (int i = 0; i < known_x.getRows(); ++i) {
					vList[i] = known_x.getValueRange(i, true);
				}

				vList[vList.length - 1] = known_y.toValueRange(true);
			} else if (known_y.getColumns() == 1) // one column is provided
													// through y
			{
				if ((known_y.getRows() > 1)
						&& (known_y.getRows() != known_x.getRows())) // row
																		// mismatch
				{
					throw new FunctionException((byte) 3);
				}
				vList = new ValueRange[known_x.getColumns() + 1];

				for (int i = 0; i < known_x.getColumns(); ++i) {
					vList[i] = known_x.getValueRange(i, false);
				}
				vList[vList.length - 1] = known_y.toValueRange(false);

			} else {
				// y,x properly set
				if ((known_y.getRows() != known_x.getRows())
						|| known_y.getColumns() != known_x.getColumns()) // size
																			// mismatch
				{
					throw new FunctionException((byte) 3);
				}
				// When y is a 2-D block, x must match it exactly and is treated as a single
				// variable.
				vList = new ValueRange[2];

				vList[0] = known_x.toValueRange(true);
				vList[1] = known_y.toValueRange(true);
			}
		}
		return vList;
	}

	// needed for statistical computation
	private static Object[][] computeStatistics(double[][] input,
			RangeArg[] vList, boolean intercept) throws FunctionException {

		// input: n x r (n rows, r columns),
		//	  first row contains all parameters (m1,...,b)

		int odemente[] = { input.length, input[0].length };

		Object[][] result = (Object[][]) Array.newInstance(Object.class, odemente);

		// now compute the rest
		// nonetheless, we first calculate the error of the regression

		// first, calculate those values predicted by the current function

		RangeArg temp = vList[vList.length - 1];
		int count = temp.count();

		double n = count;

		double[] prediction = new double[count];

		// Builds the fitted value for each observation as the sum of x_j * m_j plus b. The
		// coefficients are read from the right, because m for the first variable sits just before
		// b.
		for (int i = 0; i < count; i++) {
			double value = 0;
			for (int j = 0; j < input[0].length - 1; j++)
				value += (vList[j].getNumber(i)) * (input[0][input[0].length - 2 - j]);
			value += input[0][input[0].length - 1];
			prediction[i] = value;
		}

		double sum = MatrixFunctions.sumRange(temp) / n;

		ValueIterator iter = temp.iterator();

		int i = 0;
		double temp_avg = 0;
		double temp_var = 0;

		while (iter.advance()) {
			double val = iter.current();
			temp_avg += Math.pow(val - prediction[i], 2);
			temp_var += Math.pow(val - sum, 2);
			i++;
		}

		// SSreg = SStotal - SSresid, where temp_var holds the total sum of squares about the mean.
		double ss_reg = temp_var - temp_avg;
		double ss_res = temp_avg;

		double df;
		// now the regression statistics
		if (intercept == true)
			df = n - input[0].length; // df = number of
		// observations - number of parameters
		else
			df = n - (input[0].length) + 1;

		// Standard error of y = sqrt(SSresid / df), and F = SSreg / that mean square.
		double mean_sqs_error = ss_res / df;
		double standard_error_of_y = Math.sqrt(mean_sqs_error); // standard
																// error of y
		double f_index = ss_reg / mean_sqs_error;
		double r_2 = ss_reg / temp_var;

		// next step: standard error of the constants

		// 1. generate b vector (minus non-statistical data)

		int off = intercept ? 0 : 1;
		int[] tau = { vList[0].count(), vList.length - off };

		double[][] param_values = (double[][]) Array
				.newInstance(double.class, tau);

		for (i = 0; i < param_values.length; i++)
			for (int j = 0; j < param_values[0].length; j++) {
				if (intercept && j == 0) // for our intercept
					param_values[i][j] = 1.;
				else
					param_values[i][j] = vList[j - 1 + off].getNumber(i);
			}

		// 1.5 calculate (X^T*X)^-1
		int[] ordmentary = new int[2];
		ordmentary[0] = param_values[0].length;
		ordmentary[1] = param_values[0].length;

		double[][] temp_array = (double[][]) Array.newInstance(double.class,
				ordmentary);

		for (i = 0; i < temp_array.length; i++) {
			for (int j = 0; j < temp_array.length; j++) {
				for (int k = 0; k < param_values.length; k++) {
					temp_array[i][j] += param_values[k][i] * param_values[k][j];

					// Mathematical equivalent of the forloop above
					// result = tmatrix * matrix
					// count = dimension 1, 2 of the matrices, X
					// determines rows * columns position
					// temp_array[Y][X] contains the result of the row Y
					// times column X of both matrices
					// the products are summed up k units long
				}
			}
		}

		// 1.75 invert matrix
		// M:
		// x11 x12 x13 ...
		// x12 x22 x23 ...
		// x13 x23 x33 ...
		// .

		int[] ointe = { temp_array.length, temp_array.length + 1 };
		double[][] temp_array_aug = (double[][]) Array.newInstance(
				double.class, ointe);

		int[] inverted_dims = { temp_array.length, temp_array.length };
		double[][] inverted_temp = (double[][]) Array.newInstance(double.class,
				inverted_dims);
		// generating inverted matrix by solving the augmented matrix
		// [M | e_i] for each unit column e_i
		for (i = 0; i < temp_array.length; i++) {
			for (int j = 0; j < temp_array_aug.length; j++)
				for (int k = 0; k < temp_array_aug[0].length; k++) {
					if (k >= temp_array_aug.length) {
						if (i == j)
							temp_array_aug[j][k] = 1;
						else
							temp_array_aug[j][k] = 0;
					} else
						temp_array_aug[j][k] = temp_array[j][k];

				}

			inverted_temp[i] = MatrixFunctions.gaussianSolve(temp_array_aug);
		}

		// 2. Unfortunately our matrix has now transposed, fix it
		int[] t = { inverted_temp[0].length, inverted_temp.length };

		double[][] inverted_temp_temp = (double[][]) Array.newInstance(
				double.class, t); // swap length and width of dimension
									// array for t_matrix to function

		for (i = 0; i < inverted_temp_temp.length; i++)
			for (int j = 0; j < inverted_temp_temp[0].length; j++)
				inverted_temp_temp[i][j] = inverted_temp[j][i];

		// now copy the final values:

		for (i = off; i < input[0].length; i++)
			result[1][result[0].length - 1 - i] = new Double(TextUtil
					.cleanFloatNoise(Math.sqrt(inverted_temp_temp[i - off][i - off]
							* mean_sqs_error)));
		// standard errors <- the sqrt of the value pulled from the main
		// diagonal of the matrix
		// now copy values over to result
		for (i = 0; i < input[0].length; i++)
			result[0][i] = new Double(input[0][i]);

		result[4][1] = new Double(ss_res);
		result[4][0] = new Double(ss_reg);

		result[3][1] = new Double(df);
		result[3][0] = new Double(f_index);
		result[2][1] = new Double(standard_error_of_y);

		result[2][0] = new Double(r_2);

		// look for NULL pointers and replace them, since the final result may
		// contain some
		for (i = 0; i < result.length; i++)
			for (int j = 0; j < result[0].length; j++) {

				if (result[i][j] == null) {
					result[i][j] = new Double(Double.NaN);
				} else if (new Double(input[i][j]).isInfinite())
					result[i][j] = new Double(Double.NaN);
				else if (new Double(input[i][j]).isNaN())
					result[i][j] = new Double(Double.NaN);
			}

		return result;

	}

	@Override
	public final int getArgCount() {
		return 2;
	}
}
