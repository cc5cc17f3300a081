/*
 * Sums the squares of numeric values, skipping NaN entries, and reports an infinite or NaN total
 * as error code 5. evaluate gathers every argument, ranges included, into a double array through
 * the workbook's first ArgumentCollector and passes it to sumSquares. The public static
 * sumSquaresRange and sumSquaresPairs do the same over one RangeArg, or over two RangeArgs walked
 * in lockstep. They store on each range how many values they counted.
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
import com.tf.spreadsheet.doc.func.FunctionException;
import lombok.SneakyThrows;

/**
 * The SUMSQ function.
 *
 * Sum the squares.
 *
 * Arguments: A list, each of which may be a range.
 *
 * Returns: The sum of the squares of the arguments.
 */
public class SUMSQ extends BaseFunction {
    public SUMSQ() {
		defaultType = 1;
		argIndex = 103;
		paramCount = 1;
    }

	private static final int[] paramTypes = new int[] {
		6
    };

	@Override
	public final int[] getArgumentTypes() {
		return paramTypes;
	}

    @Override
    protected final Object evaluate(Workbook wb, Object[] handle, int bookIndex,
        int col, int row, int maxRange, int resultType,
        byte functionID, boolean bVolatile) {
    	try {
			ArgumentCollector args = getFirstCollector(wb);
			args.setArgs(bookIndex, handle, 2, 0);
			
			args.invalidateD(true);
			
			double[] list = args.evaluate();
			double dResult = sumSquares(list);
			
			return new Double(dResult);
    	} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch(Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
    	}
    }
    
    @SneakyThrows
    public static synchronized double sumSquares(double[] list) {
		double sum = 0.0;
		int length = list.length;
		for (int i = 0; i < length; i++) {
			// sumsq must skip NaN value
			if (Double.isNaN(list[i])) {
				// NaN entries add nothing, so {1, 2, NaN} gives 1 + 4 = 5.
				continue;
			}
			
			sum+=list[i]*list[i];
		}

		if (Double.isInfinite(sum) || Double.isNaN(sum)) {
			throw new FunctionException((byte) 5);
		}
		
    	return sum;
    }
    
    // range
    @SneakyThrows
    public static synchronized double sumSquaresRange(RangeArg rg) {
    	double sum = 0;
    	
    	ValueIterator vi = rg.iterator();
    	// count includes only values that were read and were not NaN. Skipped cells and NaN values
    	// add nothing to it.
    	int count = 0;
    	
    	while (vi.next()) {
    		try {
    			double value = vi.getDouble();
       			// sumsq must skip NaN value
    			if (Double.isNaN(value))
    				continue;
    				
    			sum += value*value;
    			count++;
    		} catch (SkipException e) {
    		}
    	}
    	
    	// The tally is stored on the range. For {2, NaN, 3}, it is 2 and the returned sum is 13.
    	rg.setCount(count);
    	
		if (Double.isInfinite(sum) || Double.isNaN(sum)) {
			throw new FunctionException((byte) 5);
		}
    	
    	return sum;
    }
    
    @SneakyThrows
    public static synchronized int sumSquaresPairs(RangeArg ra1, RangeArg ra2, double[] v) {
    	ValueIterator viX = ra1.iterator();
    	ValueIterator viY = ra2.iterator();

    	double sum = 0;
    	double sumY = 0;
    	
    	int countX = 0;
    	int countY = 0;
    	int used = 0;
    	
    	while (viX.next()) {
    		// The second iterator advances once for each position of the first, which keeps the
    		// two aligned by position. v must hold at least two slots for the results.
    		viY.next();
    		
    		double dX;
    		double dY;
    		
    		try {
    			dX = viX.getDouble();
    		} catch (SkipException e) {
    			// When the X cell is skipped, a readable Y cell still counts toward Y's tally, but
    			// no square is added.
    			try {
    				viY.getDouble();
    				++countY;
    			} catch (SkipException ee) {
    			}
    			continue;
    		}
    		
    		try {
    			dY = viY.getDouble();
    		} catch (SkipException e) {
    			// When only Y is skipped, the X cell counts toward X's tally, but the pair is not
    			// summed.
    			++countX;
    			continue;
    		}
    		       			
    		// sumsq must skip NaN value
    		if (Double.isNaN(dX) || Double.isNaN(dY))
   				continue;

   			sum += dX*dX;
   			sumY += dY*dY;
   			
			// Only pairs with both values readable and not NaN add their squares and raise used.
			++countX;
			++countY;
			++used;
    	}

    	ra1.setCount(countX);
    	ra2.setCount(countY);
    	
		if (Double.isInfinite(sum) || Double.isNaN(sum) ||
			Double.isInfinite(sumY) || Double.isNaN(sumY)) {
			throw new FunctionException((byte) 5);
		}
    	
    	// The sums go to v[0] and v[1], and the return value is the number of summed pairs. For X
    	// = {1, skip, 3} and Y = {2, 4, skip}, v becomes {1, 4}, used is 1, and both ranges get a
    	// count of 2.
    	v[0] = sum;
    	v[1] = sumY;
    
    	return used;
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
