/*
 * Computes an inverse beta distribution. evaluate reads the probability, alpha and beta, plus
 * optional bounds a (default 0) and b (default 1). inverseBeta checks them, solves the unit beta
 * CDF for x through inverseCdf, and rescales x into [a, b]. inverseCdf is a shared root finder: it
 * widens a bracket from [0, 1] until the CDF minus p changes sign, then narrows it by
 * interpolation or bisection. cdfByType selects which curve it inverts: beta, lower or upper
 * regularized gamma, or a normal curve built from gammaP.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * The inverse of the cumulative distribution function for a specified beta distribution.
 */
public class BETAINV extends BaseFunction {

    ///////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////

    /**
     * The constructor of the function.
     */
    public BETAINV() {
        defaultType = 1;
        argIndex = 28;
        paramCount = 1;
    }
    
    
    ///////////////////////////////////////////////////////////////////////
    // Function Overriding Methods
    ///////////////////////////////////////////////////////////////////////

    /**
     * Returns the cost of the function.
     * @return the cost of the function.
     */
    public final int getCost() {
        return 1;
    }

    /** The array of the parameter types. */
    private static final int[] paramTypes = new int[] {
        1,
        1,
        1,
        1,
        1
    };

    /**
     * Returns the type information about the parameters of the function.
     * @return the type information about the parameters of the function.
     */
    @Override
    public final int[] getArgumentTypes() {
        return paramTypes;
    }
    
    /** @inheritDoc */
    @Override
    protected final Object evaluate(Workbook wb, Object[] params, int row, int col, int sheet, int extIndex, int extPoolIndex, byte extRow,
            boolean forCalculation) {
        try {
            NumericArgument NumericArgument = getNumericArgument(wb);
            NumericArgument.apply(row, col, sheet); 
            double x = NumericArgument.toDouble(params[0]);
            double alpha = NumericArgument.toDouble(params[1]);
            double beta = NumericArgument.toDouble(params[2]);
            double a = 0.0;
            // With only three arguments a and b stay 0 and 1, so the result is the plain
            // unit-interval quantile.
            if (params.length >= 4) {
                a = NumericArgument.toDouble(params[3]);
            }
            double b = 1.0;
            if (params.length == 5) {
                NumericArgument.setHFlag(true);
                b = NumericArgument.toDouble(params[4]);
            }

            double result = inverseBeta(x, alpha, beta, a, b);

            return new Double(result);
        }
        catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        }
        catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            // Any failure other than a FunctionException is logged and mapped to error code 2.
            return new ErrorValue ((byte) 2);
        }
    }
    
    private static synchronized double gammaSeries(double a, double x) {
        try {
            double lgamma_a = GAMMALN.gammaLn(a);
            if(x == 0.0) return 0.0;
            double ap = a;
            double multip, sum;
            // Each series term is the previous one times x/ap, giving x^n/(a(a+1)...(a+n)); with
            // a=1 and x=0.5 the terms are 1, 0.25, 0.0417 and so on.
            multip = sum = 1.0/a;
            for(int i = 1; i <= 100; i++) {
                ++ap;
                multip *= x/ap;
                sum += multip;
                
                // The series stops once a term falls below 1e-7 of the sum. The prefactor e^-x x^a
                // / Gamma(a) then gives P; for a=1 and x=0.5 that is 1.2974 * 0.3033 = 0.3935,
                // which is 1 - e^-0.5. If 100 terms do not converge, or an exception is thrown,
                // the method returns 0.0.
                if(Math.abs(multip) < Math.abs(sum) * 1e-7) {
                    return sum * Math.exp(-x + a * Math.log(x) - lgamma_a);
                }
            }
        } catch (Exception e) {
            
        }
        
        
        return 0.0;
    }
    
    private static synchronized double gammaContinuedFraction(double a, double x) {
        double result = 0.0;
        try {
            double lgamma_a = GAMMALN.gammaLn(a);
            double b = x + 1.0 - a;
            // The continued fraction is evaluated as a running product h of ratios. c starts
            // infinite so the first an/c adds nothing, and d and c are clamped to Double.MIN_VALUE
            // so neither reciprocal divides by zero.
            double c = Double.POSITIVE_INFINITY, d = 1.0 / b, h = d, an;
            for(int i = 1; i <= 100; i++) {
                an = -i * (i - a);
                b += 2.0;
                d = an * d + b;
                if(Math.abs(d) < Double.MIN_VALUE) d = Double.MIN_VALUE;
                c = b + an / c;
                if(Math.abs(c) < Double.MIN_VALUE) c = Double.MIN_VALUE;
                d = 1.0 / d;
                double delta = d * c;
                h *= delta;
                if(Math.abs(delta - 1.0) < 1.0e-7) break;
            }
    
            // After 100 iterations h is used even if the ratio never came within 1e-7 of 1.
            result = Math.exp(-x + a * Math.log(x) - lgamma_a) * h;
        } catch (Exception e) {
            
        }
        
        
        return result;
    }
    
    public static synchronized double gammaP(double a, double x) {
        // The series is used below a+1 and the complement of the continued fraction above it. For
        // a=0.5 and x=2, 2 >= 1.5, so the continued fraction is taken.
        if(x < a + 1.0) return gammaSeries(a, x);
        else return 1.0 - gammaContinuedFraction(a, x);
    }
    
    public static synchronized double gammaQ(double a, double x) {
        if(x < a + 1.0) return 1.0 - gammaSeries(a, x);
        else return gammaContinuedFraction(a, x);
    }
    
    public static synchronized double tCdf(double df, double nc, double x) {
        // Standardizes x with df as mean and nc as scale. P(0.5, u²/2) equals erf(|u|/√2), so
        // restoring the sign yields the normal CDF. For u=1: 0.5 + 0.5 * 0.6827 = 0.8413.
        double ux = (x - df)/nc;
        double ret = gammaP(0.5, ux*ux*0.5);
        if(ux < 0) ret = -ret;
        return ret*0.5 + 0.5;
    }
    
    private static synchronized double cdfByType(double df1, double df2, double x, int type) {
        
        double p = 0.0;
        
        // An unrecognised type leaves p at 0.
        switch(type) {
        case 0: // Beta CDF
            p = BETADIST.regularizedBeta(df1, df2, x);
            break;
        case 1: // Gamma P
            p = gammaP(df1, x);
            break;
        case 2: // Gamma Q
            p = gammaQ(df1, x);
            break;
        case 3: // Normal CDF
            p = tCdf(df1, df2, x);
            break;
        }
        
        return p;
    }

    public static synchronized double inverseCdf(double df1, double df2, double scale1, double scale2, double p, int type) {
        
        // Define iteration constants.
        final int ITMAX = 100;
        final double EPS = 1.0e-7;
        
        // Iterators.
        int iter;
        
        // Temporary parameters
        double a, b, c, d, e, m;
        double fa, fb, fc, tol1, p1, q, r, s;
        
        // Seeding parameters
        double x0 = 0.0;
        double x1 = 1.0;
        
        // Calculate first two reference values
        fa = cdfByType(df1, df2, x0 * scale2, type) - p;
        // The CDF is sampled at x*scale2, but the root returned is the unscaled x.
        fb = cdfByType(df1, df2, x1 * scale2, type) - p;
        
        // Find brackets
        
        for(iter = 1; iter <= ITMAX; iter++) {
            if(fa * fb < 0.0) break;
            // The endpoint whose value is nearer zero is pushed outward by 1.6 times the interval
            // width. From [0, 1] that moves x0 to -1.6, or x1 to 2.6.
            if(Math.abs(fa) < Math.abs(fb)) {
                x0 += 1.6 * (x0 - x1);
                fa = cdfByType(df1, df2, x0 * scale2, type) - p;
                
            } else {
                x1 += 1.6 * (x1 - x0);
                fb = cdfByType(df1, df2, x1 * scale2, type) - p;
            }
        }
        
        // 0.0 doubles as the failure signal when no sign change appears within 100 expansions.
        if(iter > ITMAX) return 0.0; // Failed the bracketing
            
        // Solve for x
        
        a = x0;
        b = x1;
        // b holds the best estimate, c the contrapoint with opposite sign, and a the previous b.
        c = b;
        d = e = 0.0;
        fc = fb;
        
        for(iter = 1; iter <= ITMAX; iter++) {
            // When b and c share a sign, c is reset to a so that the root stays bracketed between
            // b and c.
            if((fb > 0.0 && fc > 0.0) || (fb < 0.0 && fc < 0.0)) {
                c = a;
                fc = fa;
                e = d = b - a;
            }
            // Swaps the points so that b always has the smallest residual.
            if(Math.abs(fc) < Math.abs(fb)) {
                a = b;
                b = c;
                c = a;
                fa = fb;
                fb = fc;
                fc = fa;
            }
            // Mixes a relative and an absolute tolerance; for b=0.5 it is 1e-7 + 5e-8 = 1.5e-7.
            tol1 = 2.0 * EPS * Math.abs(b) + 0.5 * EPS;
            m = 0.5 * (c - b);
            if(Math.abs(m) <= tol1 || fb == 0.0) break;
            if(Math.abs(e) >= tol1 && Math.abs(fa) > Math.abs(fb)) {
                s = fb / fa;
                // With only two distinct points a secant step is used; otherwise inverse quadratic
                // interpolation through a, b and c.
                if(a == c) {
                    p1 = 2.0 * m * s;
                    q = 1.0 - s;
                } else {
                    q = fa / fc;
                    r = fb / fc;
                    p1 = s * (2.0 * m * q * (q - r) - (b - a) * (r - 1.0));
                    q = (q - 1.0) * (r - 1.0) * (s - 1.0);
                }
                if(p1 > 0.0) q = -q;
                p1 = Math.abs(p1);
                double min1 = 3.0 * m * q - Math.abs(tol1 * q);
                double min2 = Math.abs(e * q);
                // The interpolated step is accepted only if it stays inside the bracket and is
                // smaller than half the step before last; otherwise the method bisects.
                if(2.0 * p1 < (min1 < min2 ? min1 : min2)) {
                    e = d;
                    d = p1 / q;
                } else {
                    d = m;
                    e = d;
                }
            } else {
                d = m;
                e = d;
            }
            a = b;
            fa = fb;
            // Steps smaller than tol1 are raised to tol1 toward c, so every iteration makes
            // progress.
            b += Math.abs(d) > tol1 ? d : (m > 0.0 ? Math.abs(tol1) : -Math.abs(tol1));
            fb = cdfByType(df1, df2, b * scale2, type) - p;
        }
        
        if(iter > ITMAX) return 0.0;
        return b;
    }

    private static synchronized double inverseBeta(double p, double alpha, double beta, double a, double b) throws FunctionException {
        // Error 5 is raised for non-positive shapes, p outside the open interval (0, 1), or a >=
        // b.
        if(alpha <= 0.0 || beta <= 0.0 || p <= 0.0 || p >= 1.0 || a >= b) throw new FunctionException((byte) 5);
        
        // Solve for x
        double x = inverseCdf(alpha, beta, 1.0, 1.0, p, 0);
        
        // Maps the unit result linearly, e.g. x=0.25 with a=2 and b=6 gives 3.
        return a + x * (b - a);
    }
}
