/*
 * Splits the absolute value of a number into integer, numerator and denominator character arrays
 * for fraction display. The denominator is either fixed by the caller or searched for by
 * approximate, up to a digit limit. buildParts then fills either a mixed number or, when no
 * integer part is wanted, an improper fraction. Any part left unset ends as an empty array, never
 * null.
 */
package com.tf.spreadsheet.doc.format;

final class FractionParts {
    private static final char[] EMPTY = new char[0];
    char[] integerPart;
    char[] numerator;
    char[] denominator;

    public FractionParts(double value, boolean withInteger, boolean autoDenominator, int maxDigits, int fixedDenominator) {
        value = Math.abs(value);
        if (value == 0.0D) {
            if (withInteger) {
                this.integerPart = new char[]{'0'};
            } else {
                this.numerator = new char[]{'0'};
                this.denominator = new char[]{'1'};
            }
        } else if (value >= 1.0E14D) {
            this.integerPart = (new NumberBuffer(value, false)).toCharArray();
        } else if (autoDenominator) {
            this.approximate(value, maxDigits, withInteger);
        } else {
            long whole = (long)value;
            double fraction = value - (double)whole;
            if (fraction == 0.0D) {
                long divisor = (long)fixedDenominator;
                // With no fraction, scaled divided by divisor gives whole back, so 3 yields
                // integer part "3".
                long scaled = whole * divisor;
                if (scaled % divisor == 0L) {
                    this.integerPart = Long.toString(scaled / divisor).toCharArray();
                } else {
                    this.numerator = Long.toString(scaled).toCharArray();
                    this.denominator = Long.toString(divisor).toCharArray();
                }
            } else {
                // Example: 2.3 with denominator 4 gives whole 2 and fraction 0.3; round(1.2) = 1,
                // so the result is 2 and 1/4.
                long scaledNumerator = Math.round(fraction * (double)fixedDenominator);
                this.buildParts(value, withInteger, whole, scaledNumerator, (long)fixedDenominator);
            }
        }

        if (this.integerPart == null) {
            this.integerPart = EMPTY;
        }

        if (this.numerator == null) {
            this.numerator = EMPTY;
        }

        if (this.denominator == null) {
            this.denominator = EMPTY;
        }

    }

    // Finds the closest fraction whose denominator has at most the given number of digits.
    private void approximate(double value, int maxDigits, boolean withInteger) {
        long whole = (long)value;
        double fraction = value - (double)whole;
        double step = fraction - (double)((long)fraction);
        double sum = 0.0D;
        // bestError starts at the fraction itself, which is the error of 0/1.
        double bestError = Math.abs(fraction - sum);
        long bestNumerator = 0L;
        long bestDenominator = 1L;
        long maxDenominator;
        // maxDigits 1-6 caps the denominator at the largest number with that many digits; any
        // other value, 0 included, allows up to 9999999.
        switch(maxDigits) {
            case 1:
                maxDenominator = 9L;
                break;
            case 2:
                maxDenominator = 99L;
                break;
            case 3:
                maxDenominator = 999L;
                break;
            case 4:
                maxDenominator = 9999L;
                break;
            case 5:
                maxDenominator = 99999L;
                break;
            case 6:
                maxDenominator = 999999L;
                break;
            default:
                maxDenominator = 9999999L;
        }

        // sum grows by the fraction at each step, so it tracks denominator times fraction, and
        // rounding it gives the nearest numerator. Only a strictly smaller error replaces the
        // best, so ties keep the smaller denominator, and an error under 1e-14 stops the search.
        // For 0.75: 1/1, then 2/3, then exactly 3/4.
        for(long candidateDenominator = 1L; candidateDenominator <= maxDenominator; ++candidateDenominator) {
            sum += step;
            long candidateNumerator = Math.round(sum);
            double ratio = (double)candidateNumerator / (double)candidateDenominator;
            double error = Math.abs(fraction - ratio);
            if (error < bestError) {
                if (error < 1.0E-14D && error > -1.0E-14D) {
                    bestNumerator = candidateNumerator;
                    bestDenominator = candidateDenominator;
                    break;
                }

                bestError = error;
                bestDenominator = candidateDenominator;
                bestNumerator = candidateNumerator;
            }
        }

        this.buildParts(value, withInteger, whole, bestNumerator, bestDenominator);
    }

    private void buildParts(double value, boolean withInteger, long whole, long fractionNumerator, long fractionDenominator) {
        if (withInteger) {
            if (whole == 0L) {
                // With no whole part, a zero numerator or a denominator of 1 shows the numerator
                // as the integer (for example "0"), and a fraction rounded to n/n shows "1".
                // Otherwise only the fraction is shown.
                if (fractionNumerator != 0L && fractionDenominator != 1L) {
                    if (fractionNumerator == fractionDenominator) {
                        this.integerPart = new char[]{'1'};
                    } else {
                        this.numerator = Long.toString(fractionNumerator).toCharArray();
                        this.denominator = Long.toString(fractionDenominator).toCharArray();
                    }
                } else {
                    this.integerPart = Long.toString(fractionNumerator).toCharArray();
                }
            } else if (fractionNumerator != 0L && fractionDenominator != 1L && fractionNumerator != fractionDenominator) {
                this.integerPart = Long.toString(whole).toCharArray();
                this.numerator = Long.toString(fractionNumerator).toCharArray();
                this.denominator = Long.toString(fractionDenominator).toCharArray();
            } else {
                // Reached when the fraction vanished or rounded to n/n, so the value itself is
                // rounded: 2.99 approximated as 1/1 shows "3".
                this.integerPart = Long.toString(Math.round(value)).toCharArray();
            }
        } else {
            // Folds the whole part into the numerator: 2 and 1/4 becomes 9/4.
            this.numerator = Long.toString(fractionNumerator + whole * fractionDenominator).toCharArray();
            this.denominator = Long.toString(fractionDenominator).toCharArray();
        }

    }
}
