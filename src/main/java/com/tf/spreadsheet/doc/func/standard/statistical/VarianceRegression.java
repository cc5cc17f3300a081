package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;

public final class VarianceRegression {

	/**
	 * Calculates the sample variance.
	 * 
	 * @param range
	 * @return sample variance ( n * sum( x^2 )-( sum( x ) )^2 ) / ( n * ( n - 1 ) )
	 */
	public static synchronized double sampleVariance(RangeArg range) 
	throws FunctionException { 
		double sum  = SUM.sumRange( range );
		double sq   = SUMSQ.sumSquaresRange( range );
		double n    = range.count();
		double cf   = ( n * sq - sum*sum );
		double div  = ( n * ( n - 1 ) ); 
		
		if (div == 0L) throw new FunctionException((byte) 1);	
		double res  = cf / div;
        
        if (Double.isInfinite(res) || Double.isNaN(res)) throw new FunctionException((byte) 5);
		
		return res;      
	}
	
	
	
	/**
	 * Berechnet die Stichprobenvarianzen zweier gepaarter Ranges und
	 * legt sie im Array ab.
	 * 
	 * @param rangeY  - erster Range
	 * @param rangeX  - zweiter Range
	 * @param factors -  Array zur Aufnahme der beiden Varianzen
	 *
	 * @return count - Anzahl der gepaarten Werte
	 */
	public static synchronized int linearRegression(RangeArg rangeY, RangeArg rangeX, 
	double[] factors) throws FunctionException { 
		final double[] total  = new double[2];
		final double[] totalsq = new double[2];
		int    count  = SUM.sumPairedRanges(rangeY, rangeX, total);
		SUMSQ.sumSquaresPairs(rangeY, rangeX, totalsq);
        
       double nx = count;
		final double  cfx  =
			nx* totalsq[0] - total[0]* total[0] ;
        final double  dy_quadratx  =
			(nx * (nx-1)) ;
		final double  cfa  =
			nx * totalsq[1] - total[1] * total[1] ;
        
        if (dy_quadratx == 0) throw new FunctionException((byte) 1);
		factors[0] = cfx/dy_quadratx ;
        factors[1] = cfa/dy_quadratx ;
       
        if (Double.isInfinite(factors[0]) || Double.isNaN(factors[0])
                || Double.isInfinite(factors[1]) || Double.isNaN(factors[1])) throw new FunctionException((byte) 5);
		return count;
	}
}
