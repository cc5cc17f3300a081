/*
 * Implements a net present value function. evaluate converts the first argument to the rate and
 * hands the remaining arguments to the workbook's argument collector, which flattens them into a
 * double array. presentValue then discounts that array. An infinite or NaN result becomes an error
 * value, and FunctionException codes pass through as error values. presentValueOfSeries is a
 * separate entry that walks a RangeArg directly and passes over values the iterator skips.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class NPV extends FFunction {
    
    private static final int[] argTypes = { 1, 6 };

    public NPV() {
        defaultType = 1;
        // formatIndex is chosen by whether the locale's currency decimal separator character is
        // '2'; the other fields are fixed per function.
        char localeKind = new LocaleSymbols().currencyDecimalSeparator;
        argIndex = 37;
        paramCount = 35;
        if (localeKind == '2') {
        	formatIndex = 8;
        } else {
        	formatIndex = 6;
        }
    }

    @Override
    public final int getResultType() {
        return 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return NPV.argTypes;
    }

    @Override
    protected final Object evaluate(Workbook workbook, Object args[], int sheetIndex, int row, int col, int refRow, int refCol, byte type, boolean flag) {

        try {
            final NumericArgument numarg = getNumericArgument(workbook);
            numarg.apply(sheetIndex, row, col);

            final double rate = numarg.toDouble(args[0]);

            ArgumentCollector argc = getFirstCollector(workbook);
            // removes rate argument

            Object[] newargs = new Object[args.length - 1];
            // newargs holds args[1..] in order, so the collector never sees the rate; with no
            // arguments at all, args[0] throws and the Throwable branch returns the generic error
            // value.
            System.arraycopy(args, 1, newargs, 0, newargs.length);
            
            argc.setArgs(sheetIndex, newargs, 0, 0);
            final double[] values = argc.evaluate();
            double npv = presentValue(rate, values);

            if (Double.isInfinite(npv)) {
                return new ErrorValue((byte) 1);
            } else if (Double.isNaN(npv)) {
                return new ErrorValue((byte) 5);
            } else {
                return new Double(npv);
            }

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable err) {
            // Unexpected exceptions are logged and fall through to the final error value.
            TFLog.debugWithThrowable(Category.CALC, err.getMessage(), err);
        }
        return new ErrorValue((byte) 2);
    }

    public static final double presentValue(double rate, double[] values) {

        double sum = 0.0D;

        // Value i (counting from 1) is divided by (1 + rate)^i, so the first value is already one
        // period out; e.g. rate 0.1 and values {110, 121} give 100 + 100 = 200. An empty array
        // returns 0.
        for (int i = 1; i <= values.length; i++) {
            sum += values[i - 1] / Math.pow(1.0D + rate, i);
        }

        return sum;
    }
    
    public static final double presentValueOfSeries(double rate, RangeArg valueRange) {
    	try {
    		ValueIterator iterator = valueRange.iterator();
	    	
    		int n = 1;
	    	double sum = 0.0d;
	    	double value = 0.0d;
	    	boolean found = false;
	    	// Finds the first value the iterator does not skip; if skips run to the end, the
	    	// SkipException escapes to the outer catch.
	    	while (!found) {
	    		try {
	    			value = iterator.nextDouble();
	    			found = true;
	    		} catch (SkipException ex) {
	    			if (!iterator.hasNext()) {
	    				throw ex;
	    			}
	    		}
	    	}
	    	rate = 1.0d + rate;
	    	// A value is added only once a later non-skipped value has been read, so the last one
	    	// is held back and added after the loop; n advances only on non-skipped reads, so
	    	// skipped cells take no period.
	    	while (iterator.hasNext()) {
	    		try {
	    			double next = iterator.nextDouble();
	    			sum += value / Math.pow(rate, n);
	    			value = next;
	    			n++;
	    		} catch (SkipException ex) {
	    			// a skipped value does not stop the series
	    		}
	    	}
	    	// Example: rate 0.1 and values 110, skipped, 121 give 110/1.1 + 121/1.21 = 200.
	    	return sum + value / Math.pow(rate, n);
    	} catch (SkipException ex) {
    	}
    	// When every value is skipped, the result is 0.
    	return 0.0d;
    }	
}
