/*
 * Returns the k-th largest number from a collected set of values. evaluate gathers the first
 * argument into a double array with errors skipped and reads k from the second argument through a
 * NumericArgument bound to the calling cell. It checks that 1 ≤ k ≤ count, sorts the array in
 * descending order with sortDescending and returns element k − 1.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class LARGE extends BaseFunction {
    
    private final static int[] argTypes;
    static {
    	argTypes = new int[] { 3, 1 };
	}
    
    public LARGE() {
        this.defaultType = 1;
        this.argIndex = (short)42;
        this.paramCount = 1;
    }
    
    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }
    
    @Override
    public final Object[][] toArrayParams(final Object[] args) {
        return FormulaValues.createArrayFromArgs(this, args);
    }

    @Override
    protected final Object evaluate(Workbook book, Object[] args, int row, int col, int sheet, int extSheet, int extBook, byte funcCast, boolean isArray) {
        try {
            // Resolve function arguments into a suitable form.
            ArgumentCollector arg = getFirstCollector( book );
            arg.setArg( row, args[ 0 ] );
            arg.setSkipErrors( true );
            double[] data = arg.evaluate();
    
            NumericArgument nargs = getNumericArgument( book );
            nargs.apply( row, col, sheet );
    
            int index = toInt( Double.valueOf( nargs.toDouble( args[ 1 ] ) ) );
    
            // With three values, k = 0 or k = 4 is rejected, while k = 1 returns the maximum.
            if ( index <= 0 || data.length == 0 || data.length < index) {
                throw new FunctionException( (byte) 5 );
            }
            
            double largest = sortDescending( data, 0, data.length - 1 )[ index - 1 ];
    
            return new Double( largest );
            
        } catch ( FunctionException ex ) {
            return new ErrorValue( ex.m_error );
        } catch (Throwable t) {
            TFLog.debugWithThrowable( Category.CALC, t.getMessage(), t );
            return new ErrorValue( (byte) 2 );
        }
    }
    
    /**
     * Sorts array[low..high] (inclusive) in place with quicksort and returns the same array. The
     * pivot is the middle element, found with >>> so the index stays non-negative even if low +
     * high overflows. Elements strictly greater than the pivot are gathered just after low, so
     * equal values end up to its right. For {3, 9, 5}, pivot 9 moves to the front and nothing
     * exceeds it. Then {3, 5} uses pivot 3, 5 is swapped ahead, and the result is {9, 5, 3}.
     */
    public static double[] sortDescending(double[] array, int low,
            int high) {
        int middle;
        if (low < high) {
            // Exchange the first and the middle element and use it as a pivot
            middle = (low + high) >>> 1;
            double pivot = array[middle];
            array[middle] = array[low];
            array[low] = pivot;

            middle = low;
            for (int i = low + 1; i <= high; i++) {
            	if( array[ i ] > pivot ) {
            		++middle;
            		double tmp = array[ middle ];
            		array[ middle ] = array[ i ];
            		array[ i ] = tmp;
            	}
            }
            
            // Moves the pivot into the slot between the greater and the not-greater elements,
            // which is its final sorted position.
            double tmp = array[ low ];
            array[ low ] = array[ middle ];
            array[ middle ] = tmp;

            sortDescending( array, low, middle - 1 );
            sortDescending( array, middle+1, high );
        }
        return array;
    }
    
    @Override
    public final int getArgCount() {
        return 1;
    }
}
