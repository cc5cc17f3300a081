/*
 * Solves f(x) = 0 for a UnivariateFunction in two phases: findBracket returns an interval [a, b]
 * whose ends have opposite signs, and solve(a, b) then narrows it to a root. Bounds, tolerance and
 * iteration limit are public fields, set before calling. A guess set with setGuess is searched
 * around first; without one, or if it fails, the whole range is scanned in 200 steps. solve halves
 * the interval until it is no wider than tolerance, then refines it by false position with the
 * Illinois modification. Both raise NonComputableException rather than return a bad value.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

/**
 * Finds a root of a function between lowerBound and upperBound: findBracket looks, from the
 * guess outwards, for an interval where the function changes sign, and solve narrows it by
 * bisection to tolerance and then polishes the root by false position. Either raises
 * NonComputableException when there is no such interval or the function cannot be evaluated.
 */
public final class Bisect {

    /** No root could be found. */
    public static final class NonComputableException extends Exception {
        public NonComputableException() {
            super(null, null, false, false);
        }
    }

    /**
     * With the default bounds -1..1 the scan step is 2 / 200 = 0.01.
     */
    private static final int SCAN_STEPS = 200;

    private final UnivariateFunction function;
    public double lowerBound = -1.0;
    public double upperBound = 1.0;
    public double tolerance = 1e-8;
    public int maxIterations = 200;
    /**
     * NaN means no guess; findBracket then goes straight to the scan.
     */
    private double guess = Double.NaN;

    public Bisect(UnivariateFunction function) {
        this.function = function;
    }

    public void setGuess(double guess) {
        this.guess = guess;
    }

    /** An interval [a, b] within the bounds where the function changes sign. */
    public double[] findBracket() throws NonComputableException {
        double lo = this.lowerBound;
        double hi = this.upperBound;
        // The guess must lie strictly inside the bounds; a guess equal to a bound is ignored.
        if (!Double.isNaN(this.guess) && this.guess > lo && this.guess < hi) {
            // widen an interval around the guess until the sign changes
            double step = Math.max(Math.abs(this.guess) * 0.1, 0.01);
            double a = this.guess;
            double fa = this.function.value(a);
            while (true) {
                // Both ends are clamped, so once a side reaches its bound it stays there while the
                // other still widens.
                double left = Math.max(lo, this.guess - step);
                double right = Math.min(hi, this.guess + step);
                double fl = this.function.value(left);
                double fr = this.function.value(right);
                // The right half is tried first, so when both halves change sign the bracket lies
                // above the guess.
                if (changesSign(fa, fr)) {
                    return new double[] { a, right };
                }
                if (changesSign(fl, fa)) {
                    return new double[] { left, a };
                }
                // Both sides are at the bounds and no sign change was found near the guess, so the
                // even scan is tried instead.
                if (left <= lo && right >= hi) {
                    break;
                }
                step *= 2;
            }
        }
        // scan the whole range in even steps, from the lower end
        double width = (hi - lo) / SCAN_STEPS;
        double a = lo;
        double fa = this.function.value(a);
        for (int i = 1; i <= SCAN_STEPS; i++) {
            // The last point is hi itself, so rounding in lo + i * width can never leave the top
            // end unscanned.
            double b = (i == SCAN_STEPS) ? hi : lo + i * width;
            double fb = this.function.value(b);
            if (changesSign(fa, fb)) {
                return new double[] { a, b };
            }
            a = b;
            fa = fb;
        }
        // This is also reached when the function is NaN or infinite at every sampled point, since
        // changesSign rejects non-finite values.
        throw new NonComputableException();
    }

    /** The root of the function in [a, b], whose ends must have values of opposite sign. */
    public double solve(double a, double b) throws NonComputableException {
        double fa = this.function.value(a);
        double fb = this.function.value(b);
        // An exact zero at either end is returned at once, with no iteration.
        if (fa == 0 && isFinite(fa)) {
            return a;
        }
        if (fb == 0 && isFinite(fb)) {
            return b;
        }
        // The ends must bracket a sign change with finite values, or no root is looked for.
        if (!changesSign(fa, fb)) {
            throw new NonComputableException();
        }
        // At the default tolerance 1e-8, halving a width of 2 takes about 28 rounds, well under
        // maxIterations.
        for (int i = 0; i < this.maxIterations && Math.abs(b - a) > this.tolerance; i++) {
            double m = (a + b) / 2;
            double fm = this.function.value(m);
            // A non-finite midpoint stops everything, because the sign test could no longer pick a
            // half.
            if (!isFinite(fm)) {
                throw new NonComputableException();
            }
            if (fm == 0) {
                return m;
            }
            // The half whose ends still differ in sign is kept, so [a, b] always brackets the
            // root.
            if (changesSign(fa, fm)) {
                b = m;
                fb = fm;
            } else {
                a = m;
                fa = fm;
            }
        }
        // false position (Illinois) within the bracket for the last digits
        int side = 0;
        // The loop stops if an end value turns non-finite or both ends have equal values, since
        // the secant step would then divide by zero.
        for (int i = 0; i < 100 && isFinite(fa) && isFinite(fb) && fa != fb; i++) {
            // This is the secant through (a, fa) and (b, fb), solved for where it crosses zero.
            double c = (a * fb - b * fa) / (fb - fa);
            double fc = this.function.value(c);
            if (!isFinite(fc)) {
                break;
            }
            // Once the ends are within 4 ulps of c, no further step can improve the answer.
            if (fc == 0 || Math.abs(b - a) <= Math.ulp(c) * 4) {
                return c;
            }
            if (changesSign(fa, fc)) {
                b = c;
                fb = fc;
                // When a is kept two steps running its value is halved, which pulls the next
                // secant toward the stuck end (side -1 means b moved last).
                if (side == -1) {
                    fa /= 2;
                }
                side = -1;
            } else {
                a = c;
                fa = fc;
                if (side == 1) {
                    fb /= 2;
                }
                side = 1;
            }
            if (Math.abs(fc) < 1e-14) {
                return c;
            }
        }
        // This is reached when refinement ends without converging; the end with the smaller |f| is
        // returned.
        return Math.abs(fa) < Math.abs(fb) ? a : b;
    }

    private static boolean isFinite(double v) {
        return !Double.isNaN(v) && !Double.isInfinite(v);
    }

    private static boolean changesSign(double fa, double fb) {
        return isFinite(fa) && isFinite(fb) && ((fa <= 0 && fb >= 0) || (fa >= 0 && fb <= 0));
    }
}
