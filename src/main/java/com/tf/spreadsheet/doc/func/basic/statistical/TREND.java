package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionResult;
import com.tf.spreadsheet.doc.func.NumberArrays;
import com.tf.spreadsheet.doc.func.standard.statistical.LINEST;
import com.tf.spreadsheet.doc.func.standard.statistical.MatrixFunctions;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.Calendar;

/**
 * TREND()
 */
public class TREND extends BaseFunction {
	/**
	 * One entry for each of the four arguments evaluate reads: known y, known x, new x and the
	 * intercept flag.
	 */
	private static final int[] argTypes = { 3, 3, 3, 3 };
	/**
	 * Returned by getParamTypes; the values are kept as they stand.
	 */
	private static final int[] minArgCounts = { 2, 2, 1, 1 };
	
	public TREND() {
		defaultType = 1;
		argIndex = 68;
		paramCount = 32;
	}
	
	/**
	 * @return the argTypes
	 */
	@Override
	public final int[] getArgumentTypes() {
		return TREND.argTypes;
	}
	
	/**
	 * @return the minArgCounts
	 */
	@Override
	public final int[] getParamTypes() {
		return TREND.minArgCounts;
	}
	
	/**
	 * @see com.tf.spreadsheet.doc.func.BaseFunction
	 */
	@Override
	protected final Object evaluate(Workbook book, Object[] args, int brcRow, int brcCol, int frcRow, int frcCol, int vOffset, byte evalType, boolean aIndex) {
		// A FunctionException becomes an ErrorValue carrying its own code; any other Throwable is
		// logged and falls through to error code 2.
		try {
			
			// extract Y range
			ArrayValue rangeY = MatrixFunctions.toMatrix(book, brcRow, args[0]);
			
			// extract X ranges
			ArrayValue rangeX = null;
			ArrayValue nVals = null;
			boolean bConst = true;
			if (args.length > 1) {
				// A null or MissingArgument second argument leaves rangeX null, so a default is
				// built below.
				if ((args[1] != null) && !(args[1] instanceof MissingArgument)) {
					rangeX = MatrixFunctions.toMatrix(book, brcRow, args[1]);
				}
				if (args.length > 2) {
					if ((args[2] != null) && !(args[2] instanceof MissingArgument)) {
						nVals = MatrixFunctions.toMatrix(book, brcRow, args[2]);
					}
					if ((args.length > 3) && !(args[3] instanceof MissingArgument)) {
						// The fourth argument is evaluated and converted to a boolean; when it is
						// not supplied, bConst stays true and an intercept is fitted.
						bConst = ValueConverter.toBoolean(false, FormulaValues.evaluateWithMode(100, book, brcRow, (byte) 64, args[3],
								0, 0));
					}
				}
			}
			
			if (rangeX == null) {
				// Without known x, the regressor is a sequence vector as long as the y data, so
				// five y values give a five-element sequence.
				rangeX = MatrixFunctions.sequenceVector(MatrixFunctions.countElements(rangeY));
			}
			if (nVals == null) {
				// Without new x, predictions are made at the known x points, giving the fitted
				// values.
				nVals = rangeX;
			}
			Object[][] rArray = computeTrend(rangeY, rangeX, nVals, bConst);
			return rArray;
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
		}
		return new ErrorValue((byte) 2);
	}
	
	/**
	 * Computes the trend values and returns them as a double matrix.
	 * 
	 * @param args Object[] (Object[])
	 * @return (double[][])
	 * @throws FunctionException
	 */
	final public static double[][] toDoubleMatrix(Object[] args) throws FunctionException {
		// validateArgs either throws or returns a matrix whose first row is non-null, so dim2[0]
		// is safe here; every cell is a Number.
		Object[][] dim2 = (Object[][]) validateArgs(args);
		double[][] rArray = new double[dim2.length][dim2[0].length];
		for (int i = 0; i < dim2.length; i++) {
			for (int j = 0; j < dim2[0].length; j++) {
				rArray[i][j] = ((Number) dim2[i][j]).doubleValue();
			}
		}
		return rArray;
	}
	
	/**
	 * Prepares the arguments for LINEST Function. 
	 * @param args
	 * @return the arguments for LINEST
	 * @throws FunctionException
	 */
	final public static Object[] prepareLinestArgs(Object[] args) throws FunctionException {
		
		// some of the arguments may be null besides known_y.
		// references should be converted into matrices.
		
		// known_y can be column or row. so, convert it to column.
		Double[][] dblKnownYs = (Double[][]) args[0];
		Double[][] dblKnownXs = null;
		Double[][] dblNewXs = null;
		Boolean bConst = null;
		
		// An entry that is null, or beyond the end of args, counts as not supplied.
		if ((args.length >= 2) && (args[1] != null)) {
			dblKnownXs = (Double[][]) args[1];
		}
		if ((args.length >= 3) && (args[2] != null)) {
			dblNewXs = (Double[][]) args[2];
		}
		if ((args.length >= 4) && (args[3] != null)) {
			bConst = (Boolean) args[3];
		}
		
		// if knownY is transpose matrix, transform
		if (dblKnownYs[0].length != 1) {
			// A y matrix with more than one column is flattened, so a 1x4 row becomes the single
			// column the later row-count checks compare against.
			dblKnownYs = LINEST.flatten(dblKnownYs);
		}
		
		// if knownX is transpose matrix, transform
		// if knownY length is one by row vector and col vector for knownX, use
		// transpose of knownX
		if (dblKnownXs != null && dblKnownYs.length != dblKnownXs.length) {
			// transform
			dblKnownXs = LINEST.transpose(dblKnownXs);
		}
		
		// knownX and new_X is missing, assume that it is 1, 2, 3, ...
		if (dblKnownXs == null && dblNewXs == null) {
			// With both x arguments absent, known x and new x are the same index column as long as
			// y.
			dblKnownXs = LINEST.createIndexColumn(dblKnownYs.length);
			dblNewXs = LINEST.createIndexColumn(dblKnownYs.length);
		}
		
		// convert newX to column
		if (dblNewXs != null) {
			if (dblNewXs[0].length != 1) {
				dblNewXs = LINEST.flatten(dblNewXs);
			}
		}
		
		// knownX is missing, assume it 1, 2, 3, ...
		if (dblKnownXs == null) {
			// Reached when only new x was given; known x still needs the index column.
			dblKnownXs = LINEST.createIndexColumn(dblKnownYs.length);
		}
		
		Object[] needLINEST = new Object[4];
		needLINEST[0] = dblKnownYs;
		needLINEST[1] = dblKnownXs;
		// When only new x is absent, predictions are made at the known x values.
		needLINEST[2] = dblNewXs == null ? dblKnownXs : dblNewXs;
		// A missing flag means an intercept is fitted.
		needLINEST[3] = bConst == null ? Boolean.TRUE : bConst;
		
		return needLINEST;
	}
	
	/**
	 * Computes the trend matrix for Value-Matrices
	 * 
	 * @param rangeY (ArrayValue)
	 * @param rangeX (ArrayValue)
	 * @param useRange (ArrayValue)
	 * @param bHead (boolean)
	 * @return (Object[][])
	 * @throws FunctionException
	 */
	public static Object[][] computeTrend(ArrayValue rangeY, ArrayValue rangeX, ArrayValue useRange, boolean bHead) throws FunctionException {
		
		// build variable list
		double[] dResult = MatrixFunctions.solveRegression(
				       LINEST.buildVariableList(rangeY, rangeX), bHead);
		
		// The shape of y decides orientation in predictFromRef: for shape 0 each row of the new x
		// is one observation with variables across columns, otherwise each column is one.
		int arrayTypeY = MatrixFunctions.arrayShape(rangeY);
		Object[][] rArray = null;
		int arrayTypeNew = MatrixFunctions.arrayShape(useRange);
		// Shape 0 gives one prediction per row returned as a column, shape 1 one per column
		// returned as a single row, shape 2 is a grid, and any other shape is error 6.
		switch (arrayTypeNew) {
		case 0:
			rArray = MatrixFunctions.toColumnMatrix(
					       TREND.predictFromRef(useRange.rowCount(), dResult, useRange, bHead, arrayTypeY));
			break;
			
		case 1:
			rArray = new Object[1][];
			rArray[0] = TREND.predictFromRef(useRange.colCount(), dResult, useRange, bHead, arrayTypeY);
			break;
			
		case 2:
			int rowCount = useRange.rowCount();
			// With several x series each row (or column) is one observation, as in shapes 0 and 1.
			if (dResult.length > (bHead ? 2 : 1)) {
				rArray = arrayTypeY == 0
						? MatrixFunctions.toColumnMatrix(TREND.predictFromRef(rowCount, dResult, useRange, bHead, arrayTypeY))
						: new Object[][] { TREND.predictFromRef(useRange.colCount(), dResult, useRange, bHead, arrayTypeY) };
				break;
			}
			// With a single slope every cell is predicted on its own: slopes {2, 1} with an
			// intercept and a cell holding 3 give 1 + 2*3 = 7.
			rArray = new Object[useRange.rowCount()][useRange.colCount()];
			for (int i = 0; i < rArray.length; i++) {
				// Each cell of the grid holds the prediction for its own x value.
				for (int j = 0; j < rArray[i].length; j++) {
					rArray[i][j] = new Double((bHead ? dResult[dResult.length - 1] : 0)
							+ TextUtil.cleanFloatNoise(dResult[0] * useRange.getDouble(i, j)));
				}
			}
			break;
			
		default:
			throw new FunctionException((byte) 6);
		}
		
		return rArray;
	}
	
	/**
	 * Validates the arguments for LinEst Functions
	 * @param args Object[]
	 * @return (Object[])
	 * @throws FunctionException
	 */
	private static Object validateArgs(Object[] args) throws FunctionException {
		// Scalar y values are rejected with error 5 before any matrix cast.
		Object knownYs = args[0];
		// a single value is not accepted as known_y
		if (knownYs instanceof Double || knownYs instanceof Integer || knownYs instanceof Character
				|| knownYs instanceof String || knownYs instanceof Boolean || knownYs instanceof Calendar) {
			throw new FunctionException((byte) 5);
		}
		if (MatrixFunctions.toDoubleMatrix((Object[][]) args[0]) == null) {
			throw new FunctionException((byte) 2);
		}
		
		if (!(args[1] instanceof Double) && MatrixFunctions.toDoubleMatrix((Object[][]) args[1]) == null) {
			throw new FunctionException((byte) 2);
		}
		
		Object[][] newX = null; 
		// An Integer new x is wrapped in a 1x1 matrix and written back into args, so the caller's
		// array is changed.
		if (args[2] instanceof Integer) {
			newX = new Object[1][1];
			newX[0][0] = args[2];
			args[2] = newX;
		}
		if (!(args[2] instanceof Double)) {
			if (MatrixFunctions.toDoubleMatrix((Object[][]) args[2]) == null) throw new FunctionException((byte) 2);
		} else {
			newX = new Object[1][1];
			newX[0][0] = args[2];
			args[2] = newX;
		}
		
		// Shape 0 means the y observations run down a column; otherwise they run along the first
		// row.
		int arrayType = MatrixFunctions.arrayShapeOfValues((Object[][]) args[0]);
		
		Object[][] rArray = null;
		try {
			boolean bConst = (Boolean) args[3];
			boolean interceptNotMissing = (Boolean) args[3];
			
			double[][] ky = null;
			int marker = 0;
			
			if (arrayType == 0) {
				// One row of ky per x column plus a last row for y, each as long as y; a 5x1 y
				// with a 5x2 x gives three rows of five values.
				ky = new double[((Object[][]) args[1])[0].length + 1][((Object[][]) args[0]).length];
				for (int i = 0; i < ky.length - 1; i++) {
					ky[i] = NumberArrays.toNumbers(
							        MatrixFunctions.extractColumn((Object[][]) args[1], i, ((Object[][]) args[0]).length));
				}
				ky[ky.length - 1] = NumberArrays.toNumbers(
						                  MatrixFunctions.extractColumn((Object[][]) args[0], marker, ((Object[][]) args[0]).length));
				// An empty x or y series leaves ky null, which ends in error 4.
				if (ky[0].length == 0 || ky[ky.length - 1].length == 0) {
					ky = null;
				}
			} else {
				// Here each row of x is one series, so ky has one row per x row plus the y row.
				ky = new double[((Object[][]) args[1]).length + 1][((Object[][]) args[0])[0].length];
				for (int i = 0; i < ky.length - 1; i++) {
					ky[i] = NumberArrays.toNumbers(((Object[][]) args[1])[i]);
				}
				ky[ky.length - 1] = NumberArrays.toNumbers(((Object[][]) args[0])[marker]);
				if (ky[0].length == 0 || ky[ky.length - 1].length == 0) {
					ky = null;
				}
			}
			
			double[] dResult = null;
			if (ky != null) {
				// The unknowns are one slope per x series plus the intercept; without an intercept
				// the y row still counts in ky.length, hence the decrement.
				int xCnt = ky.length;
				if (!interceptNotMissing) {
					xCnt--; // 1 must be ignored
				}
				
				// workMatrix is the augmented normal-equation system, one equation per unknown
				// with the right-hand side in the last column.
				double[][] workMatrix = new double[xCnt][xCnt + 1];
				int idx = 0;
				
				// With two x series the first row becomes [Σx1, Σx2, n, Σy], the equation for the
				// intercept, which sits at the second-to-last column.
				if (interceptNotMissing) {
					for (int j = 0; j < workMatrix[0].length; j++) {
						if (j == workMatrix[0].length - 2) {
							workMatrix[0][j] = ky[0].length;
						} else {
							workMatrix[0][j] = MatrixFunctions.sumArray(ky[idx++]);
						}
					}
					idx = 1;
				} else {
					idx = 0;
				}
				
				// Later rows are [Σxi·x1, Σxi·x2, Σxi, Σxi·y]; the intercept column reuses the sum
				// already stored in row 0.
				for (int i = idx; i < workMatrix.length; i++) {
					int jIdx = 0;
					for (int j = 0; j < workMatrix[0].length; j++) {
						if (j == workMatrix[0].length - 2 && interceptNotMissing) {
							workMatrix[i][j] = workMatrix[0][i - 1];
						} else {
							if (interceptNotMissing) {
								workMatrix[i][j] = MatrixFunctions.sumArray(
										MatrixFunctions.multiplyElementwise(ky[i - 1], ky[jIdx]));
							} else {
								workMatrix[i][j] = MatrixFunctions.sumArray(MatrixFunctions.multiplyElementwise(ky[i], ky[jIdx]));
							}
							jIdx++;
						}
					}
				}
				// The solution lists the slopes in x-series order, followed by the intercept when
				// one is fitted; the predictions rely on that order.
				dResult = MatrixFunctions.gaussianSolve(workMatrix);
			}
			
			// Predictions
			if (dResult != null) {
				// New x values that do not convert leave rArray null and give error 4.
				double[][] newXValues = MatrixFunctions.toDoubleMatrix((Object[][]) args[2]);
				if (newXValues != null) {
					switch (MatrixFunctions.arrayShapeOfValues((Object[][]) args[2])) {
					case 0:
						rArray = MatrixFunctions.toColumnMatrix(predictFromMatrix(newXValues.length, dResult, newXValues, bConst, arrayType));
						break;
					case 1:
						rArray = new Object[1][];
						rArray[0] = predictFromMatrix(newXValues[0].length, dResult, newXValues, bConst, arrayType);
						break;
					case 2:
						int rowCount = newXValues.length;
						// With several x series each row (or column) is one observation.
						if (dResult.length > (bConst ? 2 : 1)) {
							rArray = arrayType == 0
									? MatrixFunctions.toColumnMatrix(predictFromMatrix(rowCount, dResult, newXValues, bConst, arrayType))
									: new Object[][] { predictFromMatrix(newXValues[0].length, dResult, newXValues, bConst, arrayType) };
							break;
						}
						rArray = new Object[newXValues.length][newXValues[0].length];
						for (int i = 0; i < rArray.length; i++) {
							for (int j = 0; j < rArray[i].length; j++) {
								rArray[i][j] = new Double((bConst ? dResult[dResult.length - 1] : 0)
										+ TextUtil.cleanFloatNoise(dResult[0] * newXValues[i][j]));
							}
						}
						break;
					default:
						throw new FunctionException((byte) 6);
					}
				} else {
					rArray = null;
				}
			} else {
				rArray = null;
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			// Mismatched sizes between y, x and new x show up as index errors and are reported as
			// error 3.
			throw new FunctionException((byte) 3);
		}

		// If ky or dResult ends up null, rArray is still null at this point and error code 4
		// results.
		if (rArray == null || rArray[0] == null) throw new FunctionException((byte) 4);
		
		return rArray;
	}
	
	/**
	 * Rechnet vom dResult-Array vorhergesagte Trend-Matrix durch.
	 * 
	 * @param arrayType (int)
	 */
	private static Object[] predictFromMatrix(int matrixLen, double[] dResult, double[][] newX, boolean bConst, int arrayType) {
		// For slopes {2, 3} with intercept 1 and an observation (4, 5), the prediction is 1 + 2*4
		// + 3*5 = 24.
		Double[] predictions = new Double[matrixLen];
		for (int i = 0; i < predictions.length; i++) {
			double sum2 = bConst ? dResult[dResult.length - 1] : 0;
			
			// Row observations clean the running sum after each term; column observations clean
			// only each product.
			if (arrayType == 0) {
				for (int j = 0; j < newX[0].length; j++) {
					sum2 = TextUtil.cleanFloatNoise(sum2 + TextUtil.cleanFloatNoise(dResult[j] * newX[i][j]));
				}
				
			} else {
				for (int j = 0; j < newX.length; j++) {
					sum2 += TextUtil.cleanFloatNoise(dResult[j] * newX[j][i]);
				}
			}
			
			predictions[i] = new Double(sum2);
		}
		
		return predictions;
	}
	
	/**
	 * Rechnet vom dResult-Array vorhergesagte Trend-Matrix durch.
	 * 
	 * @param arrayType (int)
	 */
	private static Object[] predictFromRef(int matrixLen, double[] dResult, ArrayValue newX, boolean bConst, int arrayType)
			throws FunctionException {
		// Same sum as predictFromMatrix, read through ArrayValue.getDouble, with an extra snap to
		// zero for tiny results.
		Double[] predictions = new Double[matrixLen];
		for (int i = 0; i < predictions.length; i++) {
			double sum2 = bConst ? dResult[dResult.length - 1] : 0;
			if (arrayType == 0) {
				for (int j = 0; j < newX.colCount(); j++) {
					sum2 = TextUtil.cleanFloatNoise(sum2 + TextUtil.cleanFloatNoise(dResult[j] * newX.getDouble(i, j)));
				}
			} else {
				for (int j = 0; j < newX.rowCount(); j++) {
					sum2 += TextUtil.cleanFloatNoise(dResult[j] * newX.getDouble(j, i));
				}
			}
			
			// With a first coefficient of 1.0 (exponent 0), a result of 1e-14 (exponent -47)
			// differs by 47, at least 45, so it becomes 0.0; whole-number results are never
			// changed.
			if (dResult.length > 1) {
				double leftHOrder = dResult[0];
				// a fractional result far below the magnitude of the first coefficient is treated as zero
				if (sum2 != 0d && sum2 != (long) sum2) {
					int oLeft = Math.getExponent(leftHOrder);
					int oResult = Math.getExponent(sum2);
					if ((oLeft - oResult) >= 45) {
						sum2 = 0.0;
					}
				}
			}
			predictions[i] = new Double(sum2);
		}
		return predictions;
	}
	
	@Override
	public final int getArgCount() {
		// Returns 2, matching the first entry of minArgCounts.
		return 2;
	}
}
