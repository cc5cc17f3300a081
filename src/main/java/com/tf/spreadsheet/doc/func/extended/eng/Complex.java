/*
 * Stores a complex number as public real and imaginary parts plus a flag that picks the "i" or "j"
 * suffix, and converts it to and from spreadsheet text. parse is the only code that builds an
 * instance: findNumberEnd finds where the leading number stops, and the character there selects a
 * plain real, a pure imaginary or a real-plus-imaginary form. formatComplex writes the reverse
 * text, and abs and arg give the modulus and angle.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.spreadsheet.doc.format.NumberBuffer;
import com.tf.spreadsheet.doc.func.FunctionException;

public final class Complex{
    public double real;
    public double imaginary;
    /**
     * true means "i" and false means "j"; parse sets it from the closing letter, and sets it to
     * true for a plain real.
     */
    public boolean usesI;
    static final double LN10 = Math.log(10.0);
    static final double LN2 = Math.log(2.0);

    private Complex(double real, double imaginary, boolean usesI) {
        this.real = real;
        this.imaginary = imaginary;
        this.usesI = usesI;
    }

    public final String format() {
        return Complex.formatComplex(this.real, this.imaginary, this.usesI);
    }

    /**
     * Infinite or NaN parts throw error code 5. A zero real part is left out unless both parts are
     * zero ("0"), an imaginary part of ±1 is written as the bare suffix, and "+" is added only
     * before a positive imaginary part: (3, 1, true) gives "3+i" and (0, −1, false) gives "-j".
     */
    public static String formatComplex(double real, double imaginary, boolean usesI) {
        String formattedReal = null;
        String realPostfix = null;
        String spr = usesI ? "i" : "j";

        if (Double.isInfinite(real) ||  Double.isNaN(real)
            || Double.isInfinite(imaginary) || Double.isNaN(imaginary)) {
            throw new FunctionException((byte) 5);
        }
        if (real == 0) {
            if (imaginary != 0) {
                formattedReal = null;
            } else {
                formattedReal = "0";
            }
        } else {
            formattedReal = new NumberBuffer(real, 16).format();
        }

        if (imaginary == 0) {
            realPostfix = null;
        } else if (imaginary == 1) {
            realPostfix = spr;
        } else if (imaginary == -1) {
            realPostfix = '-' + spr;
        } else {
            realPostfix = new NumberBuffer(imaginary, 16).format() + spr;
        }

        if (formattedReal != null) {
            if (realPostfix != null) {
                if (imaginary > 0) {
                    return formattedReal + "+" + realPostfix;
                } else {
                    return formattedReal + realPostfix;
                }
            } else {
                return formattedReal;
            }
        } else {
            return realPostfix;
        }
    }

    public static final Complex parse(String complex) {
        try {
            double real, imaginary;
            boolean sign;
            // The double real holds the scan's end index at first; a leading '-' is skipped by the
            // scan but kept in the parsed text. Failures such as an empty string or a bad number
            // become error code 5 in the catch.
            char[] token = complex.toCharArray();
            if (token[0] == '-') {
                real = findNumberEnd(token, 1);
            } else {
                real = findNumberEnd(token, 0);
            }

            if (real != token.length) {
                if (token[(int)real] == 'i' || token[(int)real] == 'j') {
                    // "i" gives imaginary 1 and "-j" gives −1, since no digits come before the
                    // letter.
                    if (real == 1 && token[0] == '-') {
                        imaginary = -1;
                    } else if (real != 0) {
                        imaginary = Double.valueOf(new String(token, 0, (int)real));
                    } else {
                        imaginary = 1;
                    }
                    sign = token[(int)real] == 'j' ? false : true;
                    real = 0;
                } else {
                    // index of the sign between the real and the imaginary part
                    imaginary = real;
                    real = Double.valueOf(new String(token, 0, (int)real));

                    boolean isplus;
                    // For "3-4i" the scan stops at index 1, so real is 3 and this sign is '-'.
                    if (token[(int)imaginary] == '+') {
                        isplus = true;
                    } else if (token[(int)imaginary] == '-') {
                        isplus = false;
                    } else {
                        throw new FunctionException((byte) 5);
                    }
                    imaginary += 1;
                    int endIdx = token.length-1;
                    // The digits between the sign and the closing letter are the magnitude, or 1
                    // when there are none: "3-4i" yields (3, −4) and "3+i" yields (3, 1).
                    if (token[endIdx] == 'i' || token[endIdx] == 'j') {
                        if ((int)imaginary == endIdx) {
                            if (isplus == false) {
                                imaginary = -1;
                            } else {
                                imaginary = 1;
                            }
                        } else {
                            imaginary = Double.valueOf(new String(token, (int)imaginary,  endIdx - (int)imaginary));
                            if (isplus == false) {
                                imaginary = -imaginary;
                            }
                        }
                        sign = token[endIdx] == 'j' ? false : true;
                    } else {
                        throw new FunctionException((byte) 5);
                    }
                }
            } else {
                real = Double.valueOf(new String(token, 0, (int)real - 0));
                sign = true;
                imaginary = 0;
            }


            return new Complex(real, imaginary, sign);
        } catch (FunctionException functionExcepion) {
            throw functionExcepion;
        } catch (Exception exception) {
            throw new FunctionException((byte) 5);
        }
    }

    public final double abs() {
        return Math.sqrt(real * real + imaginary * imaginary);
    }

    /**
     * Takes the arctangent of imaginary over real and shifts it by ±π for a negative real part,
     * giving (−π, π]: (−1, 1) gives −π/4 + π = 3π/4.
     */
    public final double arg() {
        if ( real == 0 ) {
            if ( imaginary > 0 ) {
                return Math.PI / 2;
            } else {
                return -(Math.PI / 2);
            }
        }
        double theta = Math.atan(imaginary / real);

        if ( real < 0 ) {
            if ( imaginary >= 0 ) {
                theta = (Math.PI) + theta;
            } else {
                theta = -(Math.PI) + theta;
            }
        }
        return theta;
    }

    /**
     * Passes over digits and dots, and after E or e with an optional sign goes on over the
     * exponent digits; reading past the end lands in the catch and returns token.length. For
     * "1.5e+3i" it stops at 6, the 'i'.
     */
    private static final int findNumberEnd(char[] token, int start) {
        try {
            int tmp = start;
            // after an exponent marker (and optional sign) scanning goes on with its digits
            while (true) {
                while ((token[tmp] >= '0' && token[tmp] <= '9') || token[tmp] == '.') {
                    ++tmp;
                }
                if (token[tmp] != 'E' && token[tmp] != 'e') {
                    return tmp;
                }
                ++tmp;
                tmp = token[tmp] == '+' || token[tmp] == '-' ? tmp+1 : tmp;
            }
        } catch (Exception e) {
            return token.length;
        }
    }
}
