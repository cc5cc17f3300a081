package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumberArrays;

public final class MatrixFunctions {
	/**
	 *  Nimmt ein Array von Arrays und baut ein echtes Matrix
	 *
	 * @param matrix
	 * @return die Matrix oder null, wenn eine Zeile nicht vollständig numerisch ist
	 */
	public static double[][] toDoubleMatrix(Object[][] matrix) {
		// Needs at least one row; each row is replaced below, so rows may differ in length.
		double[][] toReturn = new double[matrix.length][matrix[0].length];
		for (int y = 0; y < matrix.length; y++) {
			toReturn[y] = NumberArrays.toNumbersStrict(matrix[y]);
			// A row that cannot be fully turned into numbers makes the whole result null.
			if (toReturn[y] == null || toReturn[y].length != matrix[y].length) {
				return null;
			}
		}
		return toReturn;
	}

	/**
	 * Gibt zurück , ob das Array vektor, horizon, vertikal oder quadratisch ist
	 *
	 * @return 0 vertikal, 1 horizontal, 2 quadratisch oder Einzelwert, 3 sonst
	 */
	public final static int arrayShapeOfValues(Object[][] values) {
		int toReturn = 0;

		if (values[0].length == 1) {
			toReturn = (values.length == 1) ? 2 : 0;
		} else if (values.length == 1) {
			toReturn = 1;
		} else if (values[0].length == values.length) { // quadrat
			toReturn = 2;
		} else { // nichts davon
			toReturn = 3;
		}
		return toReturn;
	}


	public final static int arrayShape(ArrayValue doubleMatrix) {
		int toReturn = 0;

		if (doubleMatrix.columnCount() == 1) {
			toReturn = (doubleMatrix.rowCount() == 1) ? 2 : 0;
		} else if (doubleMatrix.rowCount() == 1) {
			toReturn = 1;
		} else if (doubleMatrix.rowCount() == doubleMatrix.columnCount()) { // quadrat
			toReturn = 2;
		} else { // nichts davon
			toReturn = 3;
		}
		return toReturn;
	}

	/**
	 * Performt echte Lineare Regression nach dem Gauss-
	 * Algorhytmus
	 *
	 * @param ranges
	 * @param hasIntercept
	 */
	final static public double[] solveRegression(final RangeArg[] ranges,
			final boolean hasIntercept) throws FunctionException {

		int dim = ranges.length;

		if (!hasIntercept) dim--;

		double[][] lies = new double[dim][dim + 1];

		int startRow = 0;

		if (hasIntercept) {
			int x = 0;
			for (int col = 0; col < lies[0].length; col++) {
				// With an intercept, the column before the right-hand side belongs to the constant
				// term, so row 0 holds the count n there.
				if (col == lies[0].length - 2) { // last but one
					lies[0][col] = ranges[0].count();
				} else {
					lies[0][col] = sumRange(ranges[x]);
					x++;
				}
			}
			startRow = 1;
		}

		for (int r = startRow; r < lies.length; r++) {
			int x = 0;
			for (int col = 0; col < lies[0].length; col++) {
				if (col == lies[0].length - 2 && hasIntercept) { // last but one
					// The constant column is symmetric with row 0, so its value is copied rather
					// than recomputed.
					lies[r][col] = lies[0][r-startRow];
				} else {
					if (hasIntercept) {
						// With an intercept, row r corresponds to range r-1 because row 0 is taken
						// by the constant term.
						lies[r][col] = MatrixFunctions.sumArray(pairwiseProducts(ranges[r - 1], ranges[x]));
					} else {
						lies[r][col] = MatrixFunctions.sumArray(pairwiseProducts(ranges[r], ranges[x]));
					}
					x++;
				}
			}
		}

		return MatrixFunctions.gaussianSolve(lies);
	}


	/**
	 * Wendet den Gauss'schen Algorythmus an, um das LGS zu lösen
	 */
	public static double[] gaussianSolve(double[][] lies) {
		final int N = lies.length;

		for (int i = 0; i < N - 1; i++) {
			for (int y = i + 1; y < N; y++) {
				double factor = lies[y][i];
				double pivot = lies[i][i];

				for (int x = i; x < N + 1; x++) {
					// The factor is read before the row is updated, because this loop overwrites
					// lies[y][i].
					lies[y][x] = lies[y][x] - lies[i][x] * factor / pivot;
				}
			}
		}

		double[] b = new double[N];

		for (int i = N - 1; i >= 0; i--) {
			// Berechnen der rechten Seite
			final double RECHTE_SEITE = lies[i][N];

			double summand = 0;

			for (int l = N - 1; l > i; l--) {
				summand = summand + b[l] * lies[i][l];
			}

			b[i] = (RECHTE_SEITE - summand) / lies[i][i];
		}
		return b;
	}

	/**
	 * Extrahieren der i-ten Spalte einer Double-Matrix als Objects (old Style)
	 *
	 * @param matrix
	 * @param index
	 * @param dim_y
	 */
	public static Object[] extractColumn(final Object[][] matrix,
			final int index,
			final int dim_y) {
		final Object[] toReturn = new Object[dim_y];
		for (int y = 0; y < dim_y; y++) {
			// Wert aus dem Eingaberange an der Stelle i/y ins Ziel-Array an die
			// Position y uebertragen
			toReturn[y] = matrix[y][index];
		}
		return toReturn;
	}

	/**
	 * Wandelt ein Object-Array (Vektor) in eine vertikale Objects-Matrix um
	 *
	 * @param objects -   Das als Vektor zu interpretierende Array
	 */
	public final static Object[][] toColumnMatrix(final Object[] objects) {
		/* Das Ziel-Array darstellt einen "vertikalen" Vektor, d.h. die erste Dimension
   * ist die X Achse und die zweite Davon 1-dim
   */
		final Object[][] toReturn = new Object[objects.length][1];
		for(int y = 0; y<objects.length; y++){
			toReturn[y][0] = objects[y];
		}
		return toReturn;
	}

	/**
	 * Result length follows the first array; the second must be at least as long.
	 */
	public final static double[] multiplyElementwise(final double[] enemies,
			final double[] friends) {
		final double[] toReturn = new double[enemies.length];
		for (int i = 0; i < enemies.length; i++) {
			toReturn[i] = enemies[i] * friends[i];
		}
		return toReturn;
	}

	/**
	 * Summiert alle Werte des Arrays auf
	 *
	 * @param heap -Das zu summierende Array
	 */
	public final static double sumArray(final double[] heap) {
		double sum = 0;
		for (int i = 0; i < heap.length; i++) {
			sum += heap[i];
		}
		return sum;
	}

	// element-wise products of two ranges
	private static double[] pairwiseProducts(final RangeArg first, final RangeArg second)
	throws FunctionException {
		double[] toReturn = new double[first.count()];
		ValueIterator iterator1 = first.iterator();
		ValueIterator iterator2 = second.iterator();
		int x = 0;
		try {
			while (iterator1.next()) {
				iterator2.next();
				toReturn[x] = iterator1.value() * iterator2.value();
				x++;
			}
		} catch (SkipException se) {
			throw new FunctionException((byte) 2);
		}

		return toReturn;
	}


	// sum of all values of a range
	static double sumRange(RangeArg arg) throws FunctionException {
		double sum = 0;
		ValueIterator iterator1 = arg.iterator();
		try {
			while (iterator1.next()) {
				sum += iterator1.value();
			}
		} catch (SkipException se) {
			throw new FunctionException((byte) 2);
		}
		return sum;
	}


	/**
	 * Natürlicher Logarithmus jedes Elements der Matrix
	 *
	 * @param matrix -   Matrix, deren Elemente logarithmiert werden
	 * @param logtype
	 */
	static ArrayValue logMatrix(final ArrayValue matrix,
			final int logtype) throws FunctionException {
		// Keeps the position and sheet of the source so the result maps to the same cells. Zero or
		// negative values yield -Infinity or NaN.
		Object[][] result = new Object[matrix .rowCount()][matrix .columnCount()];

		for (int y = 0; y < result.length; y++) {
			for (int x = 0; x < result[0] .length; x++) {
				result[y][x] =
					new Double(Math.log(matrix .getDouble(y, x)));
			}
		}
		ArrayValue toReturn = new ArrayValue(result);
		toReturn.firstRow = matrix .firstRow;
		toReturn.firstCol = matrix .firstCol;
		toReturn.sheetIndex = matrix .sheetIndex;
		return toReturn;
	}


	// Argument in eine ArrayValue umwandeln
	public static ArrayValue toMatrix(Workbook workbook, int row, final Object arg) throws FunctionException {
		ArrayValue toReturn;
		if (arg instanceof ArrayValue) {
			toReturn = (ArrayValue) arg;
		} else if (arg instanceof Object[][]) {
			toReturn = new ArrayValue((Object[][])arg);
		} else if (arg instanceof CellRange) {
			if (arg instanceof ReferenceToken) {
				// A single-cell reference is rejected with error 3; other ranges must evaluate to
				// an array, otherwise error 2.
				throw new FunctionException((byte) 3);
			}
			Object data = FormulaValues.evaluateSingle(workbook, row, (CellRange) arg);
			if (data instanceof ArrayValue) {
				toReturn = (ArrayValue) data;
			} else if (data instanceof Object[][]) {
				toReturn = new ArrayValue((Object[][]) data);
			} else {
				throw new FunctionException((byte) 2);
			}
		} else {
			throw new FunctionException((byte) 2);
		}

		return toReturn;
	}

	/**
	 * Zählt ranges oder vektoren, intelligent bzw. die elemente
	 * bei Matrzen
	 */
	public static int countElements(ArrayValue matri) {
		return (matri.rowCount() == 1) ? // Zeilenvektor
			matri.columnCount() :
				(matri.columnCount() == 1) ? // Spaltenvektor
					matri.rowCount() :
						matri.rowCount() * matri.columnCount();    // Matrix
	}

	// Universell-Vektor aus Zahlen
	public static ArrayValue sequenceVector(int dim) {
		Double[] array = new Double[dim];
		for (int i = 0; i < array.length; i++) {
			array[i] = new Double(i + 1);
		}
		return new ArrayValue(new Object[][]{array});
	}

}
