/*
 * Sums x² − y² over corresponding cells of two ranges. evaluate prepares the workbook's first
 * ArgumentCollector, evaluates each of the first two handles separately into a RangeArg, and
 * passes both to sumX2MinusY2. Ranges of different size give error code 6, and positions where
 * either side is skipped or NaN are left out. If no usable pair remains, the result is error code
 * 1; other failures are logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * The SUMX2MY2 function.
 *
 * SUMX2MY2( array_x, array_y ) :
 *   Returns the sum of the difference of squares of corresponding values
 *   in two arrays.
 */
public class SUMX2MY2 extends BaseFunction {
    public SUMX2MY2() {
		defaultType = 1;
		defaultValue = nullValue;
		argIndex = 9;
		paramCount = 17;
	}

	private static final int[] paramTypes = new int[] {
		2, 2
	};

	@Override
	public final int[] getArgumentTypes() {
		return paramTypes;
	}

    @Override
    protected final Object evaluate(Workbook wb, Object[] handle, int bookIndex, int col, int row, int maxRange, int resultType, byte functionID, boolean bVolatile) {
    	try {
			ArgumentCollector args = getFirstCollector(wb);
			// collect the Ranges
			args.apply(bookIndex, 1073742852, 16777473);

			// Each handle is evaluated on its own, so X and Y stay separate ranges.
			RangeArg rangeX = FunctionArgs.evaluateArgs(wb, bookIndex, new Object[]{handle[0]}, args);
			RangeArg rangeY = FunctionArgs.evaluateArgs(wb, bookIndex, new Object[]{handle[1]}, args);
			
			double dResult;
			dResult = sumX2MinusY2(rangeX, rangeY);

			return new Double(dResult);
    	} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch(Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
    	}
    }

    private static synchronized double sumX2MinusY2(final RangeArg X,
    													  final RangeArg Y) throws FunctionException {

		double sum = 0;

		if (X.size() != Y.size()) {
			throw new FunctionException((byte) 6);
		}
	
    	ValueIterator Xi = X.iterator();
    	ValueIterator Yi = Y.iterator();
		int count = 0;

		// Yi advances with Xi on every step, whether or not the pair is used, so the positions
		// stay aligned.
		while (Xi.next()) {
			Yi.next();

			double dX, dY;
			
			try {
				dX = Xi.getDouble();
			} catch (SkipException e) {
				try {
					Yi.getDouble();
				} catch (SkipException f) {
				}
				continue;
			}
			
			try {
				dY = Yi.getDouble();
			} catch (SkipException e) {
				continue;
			}
			
			if (Double.isNaN(dX) || Double.isNaN(dY))
				continue;
			
			// For X = {2, 3} and Y = {1, skipped}, only the first pair counts, giving 4 − 1 = 3.
			sum+=(dX*dX-dY*dY);
			++count;
		}
		
		// If every position was skipped or NaN, the result is error code 1 rather than 0.
		if (count == 0) {
			throw new FunctionException((byte) 1);
		}

		return sum;
    }

	/**
	 * Overriding getArgCount().
	 */
	@Override
	public final int getArgCount() {
		return 1;
	}

	/**
	 * Overriding isVolatile().
	 */
	@Override
	public final boolean isVolatile() {
		return true;
	}

	/**
	 * Overriding isScalar().
	 */
	@Override
	public final boolean isScalar() {
		return false;
	}
}
