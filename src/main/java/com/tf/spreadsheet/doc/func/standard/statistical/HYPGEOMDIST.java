/*
 * Evaluates the hypergeometric probability of drawing a given number of successes in a sample
 * taken without replacement. evaluate reads four numeric arguments through a NumericArgument bound
 * to the calling cell and narrows them to int. It then checks that they describe a possible draw
 * and combines three Binomial.binomialCoefficient calls into one ratio. Any rejected or non-finite
 * case is returned as an ErrorValue instead of a number.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class HYPGEOMDIST extends BaseFunction {
    /**
     * One entry for each argument read in evaluate, in this order: sample successes, sample size,
     * population successes, population size.
     */
    private static final int[] argTypes;
    static {
    	argTypes = new int[]{1,1,1,1};
	}
    
    public HYPGEOMDIST() {
        this.defaultType = 1;
        this.argIndex = 33;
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
            NumericArgument argConv = getNumericArgument( book );
            argConv.apply( row, col, sheet );
            boolean argsValid = true;
            
            // Assign the individual parameters from the function.
            double dSampleSuccessCount = argConv.toDouble( args[0] );
            double dSampleSize = argConv.toDouble( args[1] );
            double dPopulationSuccessCount = argConv.toDouble( args[2] );
            double dPopulationSize = argConv.toDouble( args[3] );
            
            // Counts above int range are rejected before toInt narrows them, because the int
            // arithmetic below cannot hold them.
            if ( dSampleSuccessCount > Integer.MAX_VALUE
                 || dSampleSize > Integer.MAX_VALUE
                 || dPopulationSuccessCount > Integer.MAX_VALUE
                 || dPopulationSize > Integer.MAX_VALUE ) {
                throw new FunctionException( (byte) 5 );
            }
            
            int sampleSuccessCount = toInt( Double.valueOf( dSampleSuccessCount ) );
            int sampleSize = toInt( Double.valueOf( dSampleSize ) );
            int populationSuccessCount = toInt( Double.valueOf( dPopulationSuccessCount ) );
            int populationSize = toInt( Double.valueOf( dPopulationSize ) );
            
            // Check arguments for correctness
            argsValid = argsValid
                        && sampleSuccessCount >= 0
                        && sampleSuccessCount <= Math.min( sampleSize, populationSuccessCount )
                        && sampleSuccessCount >= Math.max( 0, sampleSize - populationSize
                        + populationSuccessCount );
            argsValid = argsValid && sampleSize >= 0 && sampleSize <= populationSize;
            argsValid = argsValid && populationSuccessCount >= 0 && populationSuccessCount <= populationSize;
            argsValid = argsValid && populationSize >= 0;
            
            // The lower bound max(0, n − N + K) counts forced successes. With a sample of 15 from
            // a population of 20 holding 8 successes, only 12 failures exist, so at least 3
            // sampled items must be successes and any smaller count fails here.
            if (!argsValid) {
                throw new FunctionException( (byte) 5 );
            }

            // Each call passes the chosen count before the pool it is chosen from. If each call
            // returns the number of ways to pick its first argument from its second, a sample of 4
            // with 1 success from 20 items holding 8 successes gives 8 · 220 / 4845 ≈ 0.363.
            double result = Binomial.binomialCoefficient( sampleSuccessCount, populationSuccessCount )
                    * Binomial.binomialCoefficient( sampleSize - sampleSuccessCount,
                            populationSize - populationSuccessCount )
                    / Binomial.binomialCoefficient( sampleSize, populationSize );
            
            // Coefficients for large counts can overflow to infinity, and infinity divided by
            // infinity is NaN, so both outcomes are reported as errors.
            if (Double.isInfinite( result ) || Double.isNaN( result )) {
                throw new FunctionException( (byte) 5 );
            }
            
            return new Double( result );
            
        } catch ( FunctionException ex ) {
            return new ErrorValue( ex.m_error );
        } catch (Throwable t) {
            // Any other failure is logged under the calculation category and turned into one fixed
            // error value, so evaluate returns rather than throws.
            TFLog.debugWithThrowable( Category.CALC, t.getMessage(), t );
            return new ErrorValue( (byte) 2 );
        }
    }
    
    @Override
    public final int getArgCount() {
        return 1;
    }
}
