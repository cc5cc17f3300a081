/*
 * Computes the least-squares slope of the first argument's values against the second's. evaluate
 * evaluates each argument into a RangeArg with one shared collector. slope walks both ranges in
 * step and sums only over pairs where both sides yield a number. Failures are returned as
 * ErrorValue objects, with unexpected throwables logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;

    public class SLOPE extends BaseFunction {
	
	public SLOPE() {
	    this.defaultType = 1;
	    this.defaultValue = nullValue;
	    this.argIndex = 9;
	    this.paramCount = 17;
	}

	private static final int[] paramTypes = new int[] { 2,
		2 };

	@Override
	public final int[] getArgumentTypes() {
	    return paramTypes;
	}

	@Override
	protected final Object evaluate(Workbook book, Object[] params,
		int session, int cell, int col, int type, int sharedCount,
		byte valueType, boolean isIntersection) {
	    try {
		ArgumentCollector ac = getFirstCollector(book);
		ac.apply(session, 1073742852,
			16777473);
		ac.setIgnoreText(true);
		
		RangeArg x = FunctionArgs.evaluateArgsWithFallback(book, session,
			new Object[] { params[0] }, ac, null);
		RangeArg y = FunctionArgs.evaluateArgsWithFallback(book, session,
			new Object[] { params[1] }, ac, null);
		
		return new Double(slope(x, y));
		
	    } catch (FunctionException ex) {
		return new ErrorValue(ex.m_error);
	    } catch (Throwable ee) {
		TFLog.debugWithThrowable(Category.CALC, ee.getMessage(), ee);
		return new ErrorValue((byte) 2);
	    }
	}

	
	/**
	 * Empty ranges give error code 1 and ranges of different counts give error code 6. In the loop
	 * the local x holds values from yvals, the second argument, and y holds values from xvals. So
	 * s1 and s2 are the sum of squares and the sum of the second argument, and s3 is the sum of
	 * the first.
	 */
	private static synchronized double slope(RangeArg xvals, RangeArg yvals)
		throws FunctionException {
	    
	    if (xvals.getCount() == 0 || yvals.getCount() == 0) {
		throw new FunctionException((byte) 1);
	    }
	    
	    if (xvals.getCount() != yvals.getCount()) {
		throw new FunctionException((byte) 6);
	    }
	    

	    int count = 0;
	    
	    
	    double t = 0.0, s1 = 0.0, s2 = 0.0, s3 = 0.0;

	    ValueIterator yit = yvals.getIterator();
	    ValueIterator xit = xvals.getIterator();
	    while (yit.next()) {
		xit.next();

		try {
		    double x = yit.getDouble();
		    try {
			double y = xit.getDouble();
			s1 += (x * x);
			t += (x * y);
			s2 += x;
			s3 += y;
			
			count++;
		    } catch (SkipException ex2) {
		    }
		} catch (SkipException ex) {
		    // consume the paired value so both iterators stay in step
		    try {
			xit.getDouble();
		    } catch (SkipException ex2) {
		    }
		}
	    }

	    // dd is n·Σx² − (Σx)² over the second argument's values; it is zero when those are all
	    // equal or no pair was counted, reported as error code 5. Example: first argument 2,4,6
	    // and second 1,2,3 give dd = 42 − 36 = 6 and slope (84 − 72)/6 = 2.
	    double dd = ((count * s1) - (s2 * s2));
	    if (dd == 0) {
		throw new FunctionException((byte) 5);
	    }
	    
	    double retval = ((count * t) - (s2 * s3)) / dd;
	
	    if (Double.isInfinite(retval) || Double.isNaN(retval)) {
		throw new FunctionException((byte) 5);
	    }
	    return retval;
	   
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
