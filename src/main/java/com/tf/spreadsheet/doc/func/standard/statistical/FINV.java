/*
 * Inverts the F distribution value that FDIST computes. Given a probability and two degrees of
 * freedom, inverseFDist searches for the x at which BETADIST.regularizedBeta(v2 / 2, v1 / 2, v2 /
 * (v2 + v1 * x)) equals the probability. It first widens an interval until the function changes
 * sign across it, then narrows that interval with Brent's method, and each phase is capped at 100
 * steps. Out-of-range inputs, or either phase running out of steps, give error code 5, and any
 * other throwable is logged and gives error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class FINV extends BaseFunction {

	private static final int[] argTypes = new int[] { 1, 1, 1 };

    public FINV() {
        super();
        argIndex = 10;
        defaultType = 1;
        paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
    	return argTypes;
    }

    @Override
	protected final Object evaluate(Workbook wb, Object[] args, int i, int j, int k, int m, int l, byte mode, boolean flag) {
        try {
            NumericArgument numericargument = getNumericArgument(wb);
            numericargument.apply(i, j, k);
            double probability = numericargument.toDouble(args[0]);
            double numeratorDegOfFreedom = numericargument.toDouble(args[1]);
            double denominatorDegOfFreedom = numericargument.toDouble(args[2]);
            return new Double(inverseFDist(probability, numeratorDegOfFreedom, denominatorDegOfFreedom));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

	/**
     * Returns the inverse of the F probability distribution.
     * 
     * @param probability
     *        the probability associated with the F distribution.
     * @param numeratorDegOfFreedom
     *        the numerator degrees of freedom.
     * @param denominatorDegOfFreedom
     *        the denominator degrees of freedom.
     * @return the double value of the calculation
     */
    private static double inverseFDist(double probability, double numeratorDegOfFreedom, double denominatorDegOfFreedom) throws FunctionException {
        // The probability must lie in 0..1 inclusive and each degree of freedom in 1..10^10,
        // checked on the raw doubles before truncation.
        if (probability < 0.0D || probability > 1.0D || numeratorDegOfFreedom < 1.0D || numeratorDegOfFreedom > 10000000000D || denominatorDegOfFreedom < 1.0D || denominatorDegOfFreedom > 10000000000D) {
            throw new FunctionException((byte) 5);
        }

        //alias
        long v1 = toLong(Double.valueOf(numeratorDegOfFreedom));
        // The degrees of freedom are converted to long by toLong, and only these long values enter
        // the beta ratio.
        long v2 = toLong(Double.valueOf(denominatorDegOfFreedom));

        // handling a special case
        double result = 0.0;
        // The two endpoints skip the search, so probability 0 returns 1E9 and probability 1
        // returns 0.
        if (probability == 0.0D) {
            result = 1E9;
        } else if (probability == 1.0D) {
            result = 0.0;
        } else {
            // The F probability is expressed through the regularized beta function,
            // so x is found as the root of 'beta(v2 / (v2 + v1 * x); v2 / 2, v1 / 2) - probability'.

            // Lower initial bound.
            double lowerBound = 0.0;
            double lowerBound_fx = BETADIST.regularizedBeta(0.5 * (double)v2, 0.5 * (double)v1, (double)v2 / ((double)v2 + ((double)v1 * lowerBound))) - probability;
            // Upper initial bound.
            double upperBound = 1.0;
            double upperBound_fx = BETADIST.regularizedBeta(0.5 * (double)v2, 0.5 * (double)v1, (double)v2 / ((double)v2 + ((double)v1 * upperBound))) - probability;

            // Expand the initial range until it brackets the root.
            final double bound_ratio = 1.6;
            final double precision   = 1E-7;
            final int    maxIter     = 100;
            
            // A sign change between the two bound values means a root lies between them, which
            // ends the loop.
            for (int j = 1; j <= maxIter; j++) {
                // See it's range.
                if ((lowerBound_fx * upperBound_fx) < 0) {
                    // We've found the range.
                    break;
                }

                // Expand the side whose value is closer to zero.
                if (Math.abs(lowerBound_fx) < Math.abs(upperBound_fx)) {
                    // The lower bound moves away from the upper bound by 1.6 times the interval
                    // width. Example: with bounds 0 and 1, expanding the upper side instead gives
                    // 1 + 1.6 * 1 = 2.6.
                    lowerBound += bound_ratio * (lowerBound - upperBound); // expansion
                    lowerBound_fx = BETADIST.regularizedBeta(0.5 * (double)v2, 0.5 * (double)v1, (double)v2 / ((double)v2 + ((double)v1 * lowerBound))) - probability;
                } else {
                    upperBound += bound_ratio * (upperBound - lowerBound); // expansion
                    upperBound_fx = BETADIST.regularizedBeta(0.5 * (double)v2, 0.5 * (double)v1, (double)v2 / ((double)v2 + ((double)v1 * upperBound))) - probability;
                }

                // Have we not found the range?
                if (j == maxIter) {
                    // Reaching the 100th expansion without a sign change means no bracket was
                    // found.
                    throw new FunctionException((byte) 5);
                }
            }

            // Brent's method.
            double a = lowerBound;
            double b = upperBound;
            double c = upperBound;
            double d = 0.0;
            double e = 0.0;
            double fa = lowerBound_fx;
            double fb = upperBound_fx;
            double fc = upperBound_fx;
            double p, q, r, s, tol1, xm;
            for (int iter = 1; iter <= maxIter; iter++) {
                // When b and c lie on the same side of the root, c is reset to the previous point
                // a so that b and c bracket the root again, and the step history is reset to the
                // interval width.
                if ((fb > 0.0 && fc > 0.0) || (fb < 0.0 && fc < 0.0)) {
                    c = a;
                    fc = fa;
                    e = d = b - a;
                }
                // The swap leaves b holding the point with the smaller residual, which is the
                // current best estimate.
                if (Math.abs(fc) < Math.abs(fb)) {
                    a = b;
                    b = c;
                    c = a;
                    fa = fb;
                    fb = fc;
                    fc = fa;
                }
                // The tolerance grows with |b|, so for b = 2 it is 6e-7 * 2 + 5e-8, about 1.25e-6.
                tol1 =  2.0 * 3e-7 * Math.abs(b) + 0.5 * precision;   // convergence
                xm   =  0.5 * (c - b);
                if (Math.abs(xm) <= tol1 || fb == 0.0) {
                    return b;
                }
                // Interpolation is tried only when the earlier step was not tiny and the residual
                // is shrinking, and otherwise the step is a bisection.
                if (Math.abs(e) >= tol1 && Math.abs(fa) > Math.abs(fb)) {
                    s = fb / fa;
                    // With only two distinct points a secant step is used, and with three an
                    // inverse quadratic interpolation is used.
                    if (a == c) {
                        p =  2.0 * xm * s;
                        q =  1.0 - s;
                    } else {
                        q = fa / fc;
                        r = fb / fc;
                        p = s * (2.0 * xm * q * (q - r) - (b - a) * (r - 1.0));
                        q = (q - 1.0) * (r - 1.0) * (s - 1.0);
                    }
                    // This keeps p non-negative and moves the sign into q, so p / q is the signed
                    // step.
                    if (p > 0.0) {
                        q = -q;
                    }
                    p = Math.abs(p);
                    double min1 =  3.0 * xm * q - Math.abs(tol1 * q);
                    double min2 = Math.abs(e * q);
                    // The interpolated step is accepted only if it stays well inside the interval
                    // and is small compared with the step before it, and otherwise bisection is
                    // used.
                    if (2.0 * p < (min1 < min2 ? min1 : min2)) {
                        e = d;
                        d = p / q;
                    } else {
                        d = xm;
                        e = d;
                    }
                } else {
                    d = xm;
                    e = d;
                }
                a = b;
                fa = fb;
                // A step smaller than tol1 is replaced by a step of exactly tol1 toward c, so
                // every iteration moves b.
                if (Math.abs(d) > tol1) {
                    b += d;
                } else {
                    b += (xm > 0.0 ? Math.abs(tol1) : -Math.abs(tol1));    // |tol1|
                }
                // Only the new b needs a fresh function value, because a and fa already hold the
                // previous point.
                fb = BETADIST.regularizedBeta(0.5 * (double)v2, 0.5 * (double)v1, (double)v2 / ((double)v2 + ((double)v1 * b))) - probability;
            }

            // Have we not found the root?
            throw new FunctionException((byte) 5);
        }
        return result;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

}
