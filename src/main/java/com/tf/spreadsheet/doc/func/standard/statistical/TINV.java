package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class TINV extends BaseFunction {

    private static final int[] argTypes = { 1,
    1 };


    public TINV()
    {
        this.defaultType = 1;
        this.argIndex = 1;
        this.paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {

        return TINV.argTypes;
    }
    
    @Override
    protected final Object evaluate(Workbook workbook, Object[] params, int col, int row, int width, int height,
            int originCol, byte paramClass, boolean forDefinedName) {

        try {
            NumericArgument checker = getNumericArgument(workbook);
            checker.apply(col, row, width);
            // Strict conversion is switched on for TINV only; TDIST converts without it.
            checker.markLeftDirty(true);
            
            double x = checker.toDouble(params[0]);
            double degreesOfFreedom = checker.toDouble(params[1]);

            return new Double(tInverse(x, degreesOfFreedom));
        }
        catch (FunctionException f){
            return new ErrorValue(f.m_error);
        }
        catch (Throwable t) {
        	TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Returns the value t of the Student's t-distribution whose two-tailed
     * probability equals x.
     * 
     * @param x
     *            the specified probability
     * @param degreesOfFreedom
     *            the number of degrees of freedom
     * @return the t value
     * @throws FunctionException
     *             with error code 5 if a parameter is out of the domain, no
     *             root is found or the result is infinite or NaN
     */
    private static double tInverse(double x, double degreesOfFreedom)
            throws FunctionException {
        // x is a probability and has to lie in [0, 1].
        if ((degreesOfFreedom < 1) || (x < 0) || (x > 1)) {
            throw new FunctionException((byte) 5);
        }

        // Find the root of f(t) = BETADIST(df / 2, 0.5, df / (df + t * t)) - x:
        // first widen [a, b] until f changes sign, then refine the root
        // with the Brent algorithm.

        int maxIterations = 100; // Max number of iterations.
        double a = 0.0; // Lower bound of the search range.
        double b = 1.0; // Upper bound of the search range.
        double tolerance = 0.0000001; // Tolerance value in the result.

        // fa uses degreesOfFreedom as the first beta parameter while every other evaluation uses
        // 0.5 * degreesOfFreedom. At a = 0 the beta argument is 1, so fa = 1 - x either way.
        double fa = BETADIST.regularizedBeta(degreesOfFreedom, 0.5,
                degreesOfFreedom / (degreesOfFreedom + a * a))
                - (x);
        double fb = BETADIST.regularizedBeta(0.5 * degreesOfFreedom, 0.5,
                degreesOfFreedom / (degreesOfFreedom + b * b))
                - (x);

        // Widen the interval to find a region where the root lies.
        // The root lies where the function changes sign.
        int iter;
        for (iter = 1; iter <= maxIterations; ++iter) {
            // A negative product means f changes sign between a and b, which brackets a root.
            if (fa * fb < 0) break; // If sign changed, then we're done.

            if (Math.abs(fa) < Math.abs(fb)) { // Move the end with the smaller error.
                // Steps a away from b by 1.6 times the current width; from [0, 1] the first step
                // gives a = -1.6.
                a += 1.6 * (a - b); // Increase by factor of 1.6
                fa = BETADIST.regularizedBeta(degreesOfFreedom, 0.5,
                        degreesOfFreedom / (degreesOfFreedom + a * a))
                        - (x);
            }
            else {
                b += 1.6 * (b - a);
                fb = BETADIST.regularizedBeta(0.5 * degreesOfFreedom, 0.5,
                        degreesOfFreedom / (degreesOfFreedom + b * b))
                        - (x);
            }
        }

        // Could not find a good region for the root, return error value.
        if (iter > maxIterations) {
            throw new FunctionException((byte) 5);
        }

        // Perform the real root finding using the Brent algorithm.
        double c = b, fc = fb, d = 0, e = 0;
        double m, s, p, q, r, tol_act;
        double min1, min2;
        for (iter = 1; iter <= maxIterations; iter++) {
            // Keeps c on the opposite side of the root from b; when b and c share a sign, c is
            // reset to the previous point a.
            if (((fb > 0) && (fc > 0)) || ((fb < 0) && (fc < 0))) {
                c = a;
                fc = fa;
                e = d = b - a;
            }
            // Makes b the best estimate by swapping it with c whenever c has the smaller residual.
            if (Math.abs(fc) < Math.abs(fb)) {
                a = b;
                b = c;
                c = a;
                fa = fb;
                fb = fc;
                fc = fa;
            }
            // The convergence tolerance combines a relative part (6e-7 * |b|) and an absolute part
            // (half of tolerance).
            tol_act = 6e-7 * Math.abs(b) + 0.5 * tolerance;
            m = (c - b) * 0.5;
            if ((Math.abs(m) <= tol_act) || (fb == 0.0)) break;
            // Interpolation is tried only when the previous step was large enough and the
            // residuals are shrinking; otherwise the code bisects.
            if ((Math.abs(e) >= tol_act) && (Math.abs(fa) > Math.abs(fb))) {
                s = fb / fa;
                // With only two distinct points it uses the secant step; with three it uses
                // inverse quadratic interpolation.
                if (a == c) {
                    p = 2.0 * m * s;
                    q = 1.0 - s;
                }
                else {
                    q = fa / fc;
                    r = fb / fc;
                    p = s * (2.0 * m * q * (q - r) - (b - a) * (r - 1.0));
                    q = (q - 1.0) * (r - 1.0) * (s - 1.0);
                }
                if (p > 0) q = -q;
                p = Math.abs(p);
                min1 = 3.0 * m * q - Math.abs(tol_act * q);
                min2 = Math.abs(e * q);
                if (min1 < min2) min2 = min1;
                // The interpolated step is accepted only if it stays inside the bracket and is
                // less than half the step before last; otherwise the code falls back to bisection.
                if (2.0 * p < min2) {
                    e = d;
                    d = p / q;
                }
                else {
                    d = e = m;
                }
            }
            else {
                e = d = m;
            }
            a = b;
            fa = fb;
            // Always moves b by at least tol_act, so the next evaluation is at a new point.
            if (Math.abs(d) > tol_act) b += d;
            else if (m > 0) b += Math.abs(tol_act);
            else b -= Math.abs(tol_act);
            fb = BETADIST.regularizedBeta(0.5 * degreesOfFreedom, 0.5,
                    degreesOfFreedom / (degreesOfFreedom + b * b))
                    - (x);
        }

        if (iter > maxIterations) {
            throw new FunctionException((byte) 5);
        }

        if (Double.isInfinite(b) || Double.isNaN(b)) {
            throw new FunctionException((byte) 5);
        }

        return b;
    }

    @Override
    public final int getArgCount() {

        return 1;
    }
}
