/*
 * Evaluates Bessel-type functions of a real argument. besselJ and besselI sum a power series for
 * |x| up to 30 and use a closed asymptotic form beyond it, with factorial supplying the n! of the
 * first term. besselY0, besselY1, besselJ0 and besselJ1 use fixed polynomial or rational
 * approximations split at x = 2 or 8, and their small-argument branches add a logarithm term that
 * calls back into besselI or besselJ of order 0 or 1.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.spreadsheet.doc.func.FunctionException;

final class BesselFunctions {
    
    public static double besselJ(double x, int n) throws FunctionException {
        if (n < 0) {
            throw new FunctionException((byte) 5);
        }

        double jn;
        double xn;
        // The series starts at (x/2)^n/n!, and each later term is the previous one times −x²/4
        // over (k+n)·k. Summing stops once a term is no larger than 1e-10 or k reaches 1000. For x
        // = 2, n = 0 the terms 1, −1, 0.25, −0.028, … sum to about 0.2239.
        if (Math.abs(x) <= 30) {
            double x2 = x * x;
            double t = (-0.25) * x2;
            double s = Math.pow((x / 2), n) / factorial(n);
            jn = s;
            int k = 1;

            do {
                s = s * t / ((k + n) * k);
                jn += s;

            } while ((Math.abs(s) > 1.0e-10) && (++k < 1000));

            return jn;

        } else { //큼
            // Beyond 30 the value is sqrt(2/(π|x|))·cos(|x| − nπ/2 − π/4), negated for odd n at
            // negative x because odd orders are odd functions.
            double b = 2/Math.PI;
            double dx = Math.abs(x);
            double temp = Math.sqrt(b / dx);
            double a = Math.cos( dx - n * Math.PI/2 - Math.PI/4 );

            xn = temp * a;

            if ((n & 1) > 0 && x < 0) {
                xn = -xn;
            }

            return xn;

        }

    }

    public static double besselI(final double x, int n) throws FunctionException {
        if (n < 0) {
            throw new FunctionException((byte) 5);
        }

        double in;
        double xn;
        if (Math.abs(x) <= 30) {
            double x2 = x * x;
            // Unlike besselJ the ratio is +x²/4, so the terms never alternate: x = 2, n = 0 sums 1
            // + 1 + 0.25 + 0.028 + … ≈ 2.2796.
            double t = (0.25) * x2;
            double s = Math.pow((x / 2), n) / factorial(n);
            in = s;
            int k = 1;

            do {
                s = s * t / ((k + n) * k);
                in += s;

            } while ((Math.abs(s) > 1.0e-10) && (++k < 1000));

            return in;

        } else { //큼
            double dx = Math.abs(x);
            double a = Math.exp(dx);

            // The large-argument form e^|x|/sqrt(2π|x|) ignores n except for the sign flip below.
            xn = a / Math.sqrt(2 * Math.PI * dx);

            if (((n & 1) > 0) && (x < 0)) {
                xn = -xn;
            }

            return xn;

        }

    }

    public static double besselY0(final double x) throws FunctionException {
        double yn;

        // The split is at 2: below it, −ln(x/2)·besselI(x, 0) plus a polynomial in (x/2)²; above
        // it, a polynomial in 2/x scaled by e^−x/√x.
        if (x <= 2.0) {
            double x2 = x / 2;
            x2 *= x2;

            yn = -Math.log(x / 2) * besselI(x, 0) + (-.57721566 + x2*(.42278420 + x2*(.23069756 + x2*(.03488590 + x2*(.00262698 + x2*(.00010750 + x2*.00000740))))));

        } else {
            double dx = 2.0 / x;

            double a = Math.exp(-x);
            double b = Math.sqrt(x);

            yn = a / b * (1.25331414 + dx * (-.07832358 + dx * (.02189568 + dx * (-.01062446 + dx * (.00587872 + dx * (-.00251540 + dx * .00053208))))));

        }


        return yn;

    }

    public static double besselY1(final double x) throws FunctionException {
        double yn;
        if (x <= 2.0) {
            double x2 = x / 2;
            x2 *= x2;

            double a = Math.log(x / 2) * besselI(x, 1);
            double b = (1f + x2*(.15443144 + x2*(-.67278579 + x2*(-.18156897 + x2*(-.01919402 + x2*(-.00110404 + x2*(-.00004686)))))))/ x;

            yn = a + b;

        } else {
            double dx = 2.0 / x;

            double a = Math.exp(-x);
            double b = Math.sqrt(x);

            yn = a / b * (1.25331414 + dx * (.23498619 + dx * (-.03655620 + dx * (.01504268 + dx * (-.00780353 + dx * (.00325614 + dx * -.00068245))))));
        }
        return yn;
    }

    public static double besselJ0(final double x) throws FunctionException {
        double jn;
        if(x < 8.0)
        {
            double y = x * x;

            jn = -2957821389.0 + y * (7062834065.0 + y * (-512359803.6 + y * (10879881.29 + y * (-86327.92757 + y * 228.4622733))));
            jn /= (40076544269.0 + y * (745249964.8 + y * (7189466.438 + y * (47447.26470 + y * (226.1030244 + y))))) ;
            // 0.636619772 is 2/π, and the logarithm term reuses the order-0 series.
            jn += 0.636619772 * besselJ(x, 0) * Math.log(x);
        } else {
            double z = 8.0 / x;
            double y = z * z;
            double xx = x - 0.785398164;

            double a = Math.sin(xx) * (1.0 + y * (-0.001098628627 + y * (2.734510407e-5 + y * (-2.073370639e-6 + y * 2.093887211e-7))));
            double b = z * Math.cos(xx) * (-0.01562499995 + y * (1.430488765e-4 + y * (-6.911147651e-6 + y * (7.621095161e-7 + y * -9.34945152e-8))));
            jn = Math.sqrt(0.636619772 / x) * (a + b);
        }
        return jn;
    }

    public static double besselJ1(final double x) throws FunctionException {
        double jn;
        if (x < 8.0) {
            double y = x * x;

            jn = x * (-4900604943000.0 + y * (1275274390000.0 + y * (-51534381390.0 + y * (734926455.1 + y * (-4237922.726 + y * 8511.937935)))));
            jn /= (24995805700000.0 + y * (424441966400.0 + y * (3733650367.0 + y * (22459040.02 + y * (102042.6050 + y * (354.9632885 + y))))));
            jn += 0.636619772 * (besselJ(x, 1) * Math.log(x) - (1.0 / x));
        } else {
            double z = 8.0 / x;
            double y = z * z;
            // 2.356194491 is 3π/4, the phase shift for order 1, just as 0.785398164 (π/4) is for
            // order 0.
            double xx = x - 2.356194491;

            double a = Math.sqrt(0.636619772 / x) * Math.sin(xx) * (1.0 + y * (0.183105e-2 + y * (-0.3516396496e-4 + y * (0.2457520174e-5 + y * -0.240337019e-6))));
            double b = Math.sqrt(0.636619772 / x) * z * Math.cos(xx) * (0.04687499995 + y * (-0.2002690873e-3 + y * (0.8449199096e-5 + y * (-0.88228987e-6 + y * 0.105787412e-6))));
            // The sine and cosine terms are summed; a and b already carry the amplitude factor.
            jn = a + b;
        }

        return jn;
    }

    /**
     * Returns start! as a double by multiplying down to 2, so 0 and 1 give 1.0 and 4 gives 24.0; a
     * double stays finite up to 170!.
     */
    private static double factorial(int start) {
        double answer = 1.0;
        for (double n = start; n > 1; n--) {
            answer *= n;
        }
        return answer;
    }
}
