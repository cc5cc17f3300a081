/*
 * Computes the y intercept of the least squares line through paired Y and X ranges. evaluate
 * evaluates each argument on its own with one shared ArgumentCollector and passes both RangeArg
 * results to computeIntercept. computeIntercept takes the means from AVERAGE.normalizeSums and
 * walks both iterators in lockstep to sum centred products. It returns the Y mean minus the slope
 * times the X mean, and failures come back as ErrorValue results.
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
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;

public class INTERCEPT extends BaseFunction {
    private static final int[] argTypes;
    
    static {
        argTypes = new int[] { 2, 2 };
    }
    
    public INTERCEPT() {
        this.defaultType = 1;
        this.defaultValue = nullValue;
        this.argIndex = (short) 9;
        this.paramCount = 17;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    protected final Object evaluate(Workbook book, Object[] args, int row, int col, int sheet, int extSheet, int extBook, byte funcCast, boolean isArray) {
        try {
            // Resolve function arguments into a suitable form.
            ArgumentCollector arg = getFirstCollector( book );
            arg.apply( row, 1073742852, 16777473 );
            arg.setSkipErrors( true );
            // Both ranges use the same collector settings. Argument 0 becomes Y and argument 1
            // becomes X, the order computeIntercept takes them in.
            RangeArg argY = FunctionArgs.evaluateArgsWithFallback( book, row, new Object[]{ args[ 0 ] }, arg, null );
            RangeArg argX = FunctionArgs.evaluateArgsWithFallback( book, row, new Object[]{ args[ 1 ] }, arg, null );
            
            return new Double( computeIntercept( argY, argX ) );
        
        } catch ( FunctionException ex ) {
            return new ErrorValue( ex.m_error );
        } catch (Throwable t) {
            TFLog.debugWithThrowable( Category.CALC, t.getMessage(), t );
            return new ErrorValue( (byte) 2 );
        }
    }

    /**
     * Compute the Y intercept for a least squares linear regression.
     * 
     * @param known_y
     *            The given function values.
     * @param known_x
     *            The corresponding independent values.
     * 
     * @return the y intercept.
     * @throws FunctionException
     *             if the ranges differ in size or the intercept is not finite.
     */
    private static double computeIntercept(RangeArg known_y, RangeArg known_x)
            throws FunctionException {
        // Values are paired by position, so ranges of different sizes cannot be matched and are
        // rejected before any sums are taken.
        if (known_x.count() != known_y.count()) {
            throw new FunctionException( (byte) 6 );
        }
        
        double[] means = new double[ 2 ];
        // After this call, means[0] is used as the X mean and means[1] as the Y mean when the
        // values are centred below.
        AVERAGE.normalizeSums( known_x, known_y, means );
        
        ValueIterator x_values = known_x.iterator();
        ValueIterator y_values = known_y.iterator();
        double sumXY = 0;
        double sumXSquared = 0;
        
        while (x_values.advance()) {
            // Y is advanced on every X step, even when the pair is later skipped, so both
            // iterators always sit on the same position.
            y_values.advance();
            double x;
            double y;

            try {
                x = x_values.current();
            } catch (SkipException e1) {
                // When X cannot be read, the pair is dropped whether or not Y can be read.
                try {
                    y_values.current();
                } catch (SkipException e2) {
                    // x, y are errors -> skip entire value group
                    continue;
                }
                
                // x is error, y is not -> skip y, too
                continue;
            }

            try {
                y = y_values.current();
            } catch (SkipException e1) {
                // x is not error, y is -> skip entire value group
                continue;
            }
            
            x -= means[ 0 ];
            y -= means[ 1 ];
            sumXY += x * y;
            sumXSquared += x * x;
        }

        // Get the y intercept:
        double my_value = means[ 1 ] - sumXY / sumXSquared * means[ 0 ];
        // The slope is sumXY / sumXSquared. For x = 1, 2, 3 and y = 2, 4, 6 the means are 2 and 4,
        // the sums are 4 and 2, the slope is 2 and the intercept is 4 − 2·2 = 0. If every X is
        // equal, sumXSquared is 0 and the result is NaN or infinite, which is rejected here.
        if (Double.isInfinite( my_value ) 
            || Double.isNaN( my_value )) {
            throw new FunctionException( (byte) 1 );
        }

        
        return my_value;
    }
    
    @Override
    public final int getArgCount() {
        return 1;
    }
    
    public final boolean needOriginLocation() {
        return true;
    }

    @Override
    public final boolean isScalar() {
        return false;
    }
}
