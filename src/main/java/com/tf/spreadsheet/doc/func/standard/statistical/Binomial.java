package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * C(n,k) in floating point; an infinite or NaN result gives error 5.
 */
public final class Binomial {
    /** 
     * The number of different combinations 
     * C(n,k) = n!/(k!(n-k)!) 
     * 
     * @param k number of chosen elements
     * @param n number of elements
     * @return C(n,k) 
     */ 
    public static synchronized double binomialCoefficient(long k, long n) throws FunctionException { 
        double res = 1.0; 
        
        // Vereinfachen Multiplikation und die Gefahr eines Überlaufes verringern,
        if ( k > n / 2 ) { 
        	k = (n - k) ; 
        } 
        
        for (int i = 1; i <= k; i++ ) { 
            // Each step yields C(n-k+i, i) exactly while it stays small, e.g. n 5: 5, 10, 10.
            res = res * (n - i + 1) / i; 
        } 
        
        if (Double.isInfinite(res) || Double.isNaN(res)) throw new FunctionException((byte) 5);
        
        return res;        
    } 
    
}
