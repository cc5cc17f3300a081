package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.RefValue;
import com.tf.spreadsheet.doc.formula.ArrayResultHelper;
import com.tf.spreadsheet.doc.formula.InvalidRef;
import com.tf.spreadsheet.doc.formula.Reference;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.formula.ValueRange;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.lang.reflect.Array;

public final class StatisticalHelper {

	/**
	 * @param range	a value range
	 * @return a value of sum of all double in value range
	 */
	static double sumValues(ValueRange range) {
		double d = 0;
		ValueIterator vi = range.iterator();
		try {
			while(vi.advance()) {
				d += vi.getValue();
			}
		} catch(SkipException e) {  // should not occur
			throw new FunctionException((byte) 2); 
		}
		return d;
	}

	/**
	 * @param args	values
	 * @return a value of sum of all values
	 */
	private static double sumArray(double[] args) {
		double d = 0;
		for (int i=0; i<args.length; i++) {
			d += args[i];
		}
		return d;
	}

	/**
	 * ref의 모양이 어떤것인지 리턴한다.(상수, 가로벡터, 세로벡터, 행렬)
	 * @param ref input parameter
	 * @return a value of shape factor
	 */
	public static int classifyShape(Reference ref) {
		int val = 2;
		int col = ref.getColumnCount();
		int row = ref.getRowCount();
		
		if (col == 1) {
			if (row != 1) {
				val = 0;
			}
		} else if (row == 1) {
			val = 1;
		} else if (col != row) {
			val = 3;
		}
		
		return val;
	}
	
	/**
	 * createSequence returns a new row vector that contains 1 to num.
	 * @param num the number of elements
	 */
	public static Reference createSequence(int num) {
		Double[] d = new Double[num];
		for (int i=0; i<num; i++) {
			d[i] = i + 1D;
		}
		return new Reference(new Object[][]{d});
	}
	
	/**
	 * Accepts a reference, a literal 2D array or a cell reference; an invalid reference gives
	 * error code 3, and any other type gives error code 2.
	 */
	public static Reference toMatrix(CalcContext cxt, int row, Object val){
		Reference ref ;
		if (val instanceof Reference) {
			ref = (Reference) val;
		} else if (val instanceof Object[][]) {
			ref = new Reference((Object[][])val);
		} else if (val instanceof RefValue) {
			if (val instanceof InvalidRef) {
		        throw new FunctionException((byte) 3);
			}
			Object values = ArrayResultHelper.toArray(
					cxt, row, (RefValue)val);
			if (values instanceof Reference) {
				ref = (Reference) values;
			} else if (values instanceof Object[][]) {
				ref = new Reference((Object[][])values);
			} else {
				throw new FunctionException((byte) 2);
			}
		} else {
			throw new FunctionException((byte) 2);
		}
		return ref;
	}

	/**
	 * @param ref a reference
	 * @param p not used
	 * @return a new reference by applying logarithm to each values of input reference
	 */
	static Reference logMatrix(final Reference ref, int p) {
		final int row, col;
		row = ref.getRowCount();
		col = ref.getColumnCount();
		Object[][] values = (Object[][]) Array.newInstance(Object.class, new int[] { row, col });
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				values[i][j] = new Double(Math.log(ref.getDouble(i, j)));
			}
		}
		Reference result = new Reference(values);
		result.firstRow = ref.firstRow;
		result.firstColumn = ref.firstColumn;
		result.sheet = ref.sheet;
		return result;
	}

	/**
	 * Assumes vr2 has at least as many values as vr1; the products are taken pairwise in iteration
	 * order.
	 */
	private static double[] multiplyPairs(ValueRange vr1, ValueRange vr2) {
		double[] d = new double[vr1.size()];
		ValueIterator vi1 = vr1.iterator(), vi2 = vr2.iterator();
		int i = 0;
		try {
			while(vi1.advance()) {
				vi2.advance();
				d[i] = vi1.getValue() * vi2.getValue();
				i++;
			}
		} catch(SkipException e) {  // should not occur
			throw new FunctionException((byte) 2); 
		}
		return d;
	}
	
	/**
	 * solve Ax = b (A : May be deformed by the result)
	 * @param rng the value ranges
	 * @param skipCheck whether a first row of sums and counts is added
	 * @return the solution vector
	 */
	public static double[] solveRegression(ValueRange rng[], boolean skipCheck) {
		int cols = rng.length;
		if (!skipCheck)
			cols--;
		double[][] A = (double[][]) Array.newInstance(double.class, 
				new int[] { cols, cols + 1});
		int j, row = 0, colIndex;
		
		if (skipCheck) {
			for (j = 0, colIndex = 0; j < A[0].length; j++) {
				if (j == A[0].length - 2)
					A[0][j] = rng[0].size();
				else {
					A[0][j] = sumValues(rng[colIndex]);
					colIndex++;
				}
			}
			row = 1;
		}
		
		for (; row < A.length; row++) {
			for (j = 0, colIndex = 0; j < A[0].length; j++) {
				if (j == A[0].length - 2 && skipCheck)
					A[row][j] = A[0][row-1];
				else {
					if (skipCheck) {
						// Row r with skipCheck pairs range r-1 with each range, since row 0 holds
						// the sums; each entry is sum(x_a * x_b).
						A[row][j] = sumArray(multiplyPairs(rng[row-1], rng[colIndex]));
					} else {
						A[row][j] = sumArray(multiplyPairs(rng[row], rng[colIndex]));
					}
					colIndex++;
				}
			}
		}
		
		return solveLinearSystem(A);
	}
	
	public static double[] solveLinearSystem(double[][] coeff) {
		int rows = coeff.length;
		int i, j, k;
		
		// forward elimination
		for (i = 0; i < rows - 1; i++) {
			for (j = i + 1; j < rows; j++) {
				double d = coeff[j][i];
				double e = coeff[i][i];
				for (k = i; k < rows + 1; k++) {
					coeff[j][k] = coeff[j][k] - coeff[i][k] * d / e;
				}
			}
		}
		
	    double[] b = new double[rows];
	    // Back substitution from the last row up; coefficient rows column rows holds the
	    // right-hand side.
	    for (i = rows - 1; i >= 0; i--) {
	    	double f = 0.0;
	      for (j = rows - 1; j > i; j--) {
	        f +=  b[j] * coeff[i][j];
	      }
	      b[i] = (coeff[i][rows] - f) /  coeff[i][i];
	    }
		return b;
	}
	
	
	/**
	 * Return the number of data points in the reference.
	 */
	public static int countElements(Reference ref) {
		return ref.getRowCount() == 1
         ? ref.getColumnCount() :
           ref.getColumnCount() == 1
         ? ref.getRowCount() : (ref.getRowCount()) * (ref.getColumnCount());
	}
   
}
