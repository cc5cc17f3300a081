/*
 * Computes the sample excess kurtosis of all values collected from the arguments. evaluate gathers
 * them into one RangeArg with errors skipped and passes it to computeKurtosis. computeKurtosis
 * takes the mean from AVERAGE.meanOfRange and the deviation from STDEV.sampleStdDevOfIterator,
 * then sums fourth powers of the standardized values. It finishes by applying a size-dependent
 * scale and correction.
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
import com.tf.spreadsheet.doc.func.basic.statistical.STDEV;

public class KURT extends BaseFunction {
    private static final int[] argTypes;
    static {
        argTypes = new int[] { 6 };
    }
    
    public KURT() {
        this.defaultType = 1;
        this.argIndex = 98;
        this.paramCount = 1;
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
            arg.apply( row, 0, 0 );
            arg.setSkipErrors( true );
            arg.setIgnoreBlanks( false );
            arg.setIgnoreText( false );
            RangeArg kurtArg = FunctionArgs.evaluateArgs( book, row, args, arg );
            
            return new Double( computeKurtosis( kurtArg ) );

        } catch ( FunctionException ex ) {
            return new ErrorValue( ex.m_error );
        } catch (Throwable t) {
            // Any other failure is logged and returned as one fixed error value instead of
            // propagating.
            TFLog.debugWithThrowable( Category.CALC, t.getMessage(), t );
            return new ErrorValue( (byte) 2 );
        } 
    }

    private static double computeKurtosis(RangeArg kurtosis_range) throws FunctionException {
        // Get the mean value:
        double my_mean = AVERAGE.meanOfRange(kurtosis_range);
        
        // Get the standard deviation:
        double my_sd = STDEV.sampleStdDevOfIterator(kurtosis_range);
        
        // Further variables:
        double my_kurt = 0.0;
        // At least four values are needed, because the final formula divides by (n − 1)(n − 2)(n −
        // 3).
        int my_count = kurtosis_range.count();

        // Start the computation:
        if (my_count < 4)
            throw new FunctionException( (byte) 1 );
        // A zero deviation would make every standardized term divide by zero.
        if (my_sd == 0.0)
            throw new FunctionException( (byte) 1 );
        
        ValueIterator iter = kurtosis_range.iterator();
        // Items that raise SkipException are left out of the sum.
        while (iter.advance()){
            try{
                double itemp = iter.current();
                my_kurt += Math.pow( ( itemp - my_mean ) / my_sd, 4 );
            }
            catch(SkipException se){
            }
        }
        
        double n = (double)my_count;
        // For the values 1, 2, 3, 4 the mean is 2.5 and the sample deviation is about 1.291, so
        // Σz⁴ is 3.69. The result is then 20/6 · 3.69 − 27/2 = 12.3 − 13.5 = −1.2.
        my_kurt = ((n + 1) * n) / ((n - 1) * (n - 2) * (n - 3)) * my_kurt - 3 * (n - 1) * (n - 1) / ((n - 2) * (n - 3));
        if(Double.isInfinite(my_kurt) || Double.isNaN(my_kurt))
            throw new FunctionException((byte) 5);
        
        return my_kurt;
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
