package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.spreadsheet.doc.format.NumberBuffer;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * The ComplexNumber class is simply a helper class for the complex number functions.
 */
public final class ComplexNumber {
    public double realPart;
    public double imaginaryPart;
    /**
     * True when the number uses the 'i' suffix and false for 'j'; format uses it to write the same
     * suffix back.
     */
    public boolean hasISuffix;
    
    /** Constants needed for log. */
    final static double LN10 = Math.log(10),
                        LN2 = Math.log(2);
    
    /** Private constructor. Use the 'parse' method instead. */
    private ComplexNumber(double real, double imaginary, boolean hasISuffix) {
        realPart = real;
        imaginaryPart = imaginary;
        this.hasISuffix = hasISuffix;
    }

    /**
     * Searches for the end of the number.
     * @param start the start of the number that we are looking for the end of.
     * @return the end position of the number that begins at the given start. 
     */
    private static final int findNumberEnd(char value[], int start) {
        int guess = start;
        
        try {
            while (true) {
                // Digits, dots and exponents are consumed with no check on order or count;
                // Double.valueOf later rejects malformed forms like "1..2".
                if ((value[guess] >= '0' && value[guess] <= '9') || value[guess] == '.') {
                    guess++;
                }
                else if (value[guess] == 'E' || value[guess] == 'e') {
                    // An exponent sign is skipped with its 'E' so that "1E-3" is not cut at the
                    // '-'.
                    if (value[guess + 1] == '+' || value[guess + 1] == '-') {
                        guess += 2;
                    }
                    else {
                        guess++;
                    }
                }
                else {
                    return guess;
                }
            }
        }
        catch (Exception ex) {
            // Reading past the array end means the number runs to the end of the text.
            return value.length;
        }
    }
    
    /**
     * Returns a ComplexNumber object that represents the parsed number, or throws
     * a FunctionException.
     * @param value the string representation of the complex number.
     * @return the ComplexNumber.
     */
    public static final ComplexNumber parse(String value) {
        double real, imaginary;
        
        try {
            // An empty string makes token[0] throw, which becomes the #NUM-style error code 5
            // below.
            char token[] = value.toCharArray();
            int numStart, numEnd = 0;
            boolean hasISuffix = true;

            if (token[0] == '-') { // If the number is negative.
                numStart = 1;
                numEnd = findNumberEnd(token, numStart); // Find the end of the real number.
            }
            else {
                numStart = 0;
                numEnd = findNumberEnd(token, numStart); // Find the end of the real number.
            }
            
            if (numEnd != token.length) { // If a complex number.
                // Text after the real part that is not a suffix must be a sign opening the
                // imaginary part, as in "3+4i".
                if (token[numEnd] != 'i' && token[numEnd] != 'j') { // If real followed by imaginary number.
                    real = Double.valueOf(new String(token, 0, numEnd));
                    
                    boolean posReal;
                    
                    // Get the sign between the real and imaginary part.
                    if (token[numEnd] == '+') {
                        posReal = true;
                    }
                    else if (token[numEnd] == '-') {
                        posReal = false;
                    }
                    else {
                        throw new FunctionException((byte) 5);
                    }
                    numEnd++;
                    
                    // Get the imaginary part.
                    if (token[token.length - 1] == 'i' || token[token.length - 1] == 'j') {
                        // A bare suffix after the sign means a coefficient of ±1, so "3-i" gives
                        // imaginary -1.
                        if (numEnd == token.length - 1) { // If the imaginary part is just 'i' or 'j'.
                            imaginary = posReal ? 1.0 : -1.0;
                        }
                        else {
                            imaginary = Double.valueOf(new String(token, numEnd, token.length - 1 - numEnd));
                            if (!posReal) {
                                imaginary = -imaginary;
                            }
                        }
                    }
                    else {
                        throw new FunctionException((byte) 5);
                    }
                    
                    hasISuffix = token[token.length - 1] == 'i' ? true : false;
                }
                else { // If purely imaginary.
                    real = 0.0;
                    
                    // A lone "i" or "j" has no digits before it and stands for 0+1i.
                    if (numEnd == numStart) {
                        imaginary = numStart == 0 ? 1.0 : -1.0;
                    }
                    else {
                        imaginary = Double.valueOf(new String(token, 0, numEnd));
                    }
                    
                    // Text following the suffix is not checked, so "2ix" still parses as 2i.
                    hasISuffix = token[numEnd] == 'i' ? true : false;
                }
            }
            else { // If only a real that has no imaginary component.
                real = Double.valueOf(new String(token, 0, numEnd));
                imaginary = 0.0;
            }
            return new ComplexNumber(real, imaginary, hasISuffix);
        } catch (FunctionException ex) { throw ex; }
        catch (Exception ex) {
            throw new FunctionException((byte) 5);
        }
    }

    /**
     * This method formats our real and imaginary part so we can render them into a string.
     * @param real the real part.
     * @param imaginary the imaginary part.
     * @param functionBased true for the 'i' suffix, false for the 'j' suffix.
     * @return the string.
     */
    public static String format(double real, double imaginary, boolean functionBased) {
        String realString, imaginaryString, imaginarySuffix = functionBased ? "i" : "j";
        // NaN and infinite parts cannot be written and yield error 5.
        if (Double.isInfinite(real) || Double.isNaN(real) || Double.isInfinite(imaginary) || Double.isNaN(imaginary)) {
            throw new FunctionException((byte) 5);
        }
        // A zero real part is dropped unless the whole value is zero, so 0+2i prints as "2i" and
        // 0+0i as "0".
        if (real == 0.0) {
            if (imaginary != 0.0) {
                realString = null;
            } else {
                realString = "0";
            }
        } else {
            NumberBuffer formatter = new NumberBuffer(real, 16);
            realString = formatter.format();
        }
        if (imaginary == 0.0) {
            imaginaryString = null;
        } else if (imaginary == 1) {
            imaginaryString = imaginarySuffix;
        } else if (imaginary == -1) {
            imaginaryString = "-" + imaginarySuffix;
        } else {
            NumberBuffer formatter = new NumberBuffer(imaginary, 16);
            imaginaryString = formatter.format() + imaginarySuffix;
        }
        String result;
        if (realString != null) {
            if (imaginaryString == null) {
                result = realString;
            } else if (imaginary > 0) {
                // Only a positive imaginary part needs an explicit '+', since a negative one
                // already carries its '-'.
                result = realString + "+" + imaginaryString;
            } else // If imaginary is negative then it will have a sign.
            {
                result = realString + imaginaryString;
            }
        } else {
            result = imaginaryString;
        }
        return result;
    }
    
    /**
     * Returns the string format of this complex number.
     */
    public final String toString() {
        try {
            return format(this.realPart, this.imaginaryPart, this.hasISuffix);
        }
        catch (FunctionException e) {
            throw e;
        }
    }
    
    /**
     * Returns the modulus of the complex number.
     */
    public final double modulus() {
        return Math.sqrt((realPart * realPart) + (imaginaryPart * imaginaryPart));
    }
    
    /**
     * Returns the argument of the complex number.
     */
    public final double argument() {
        if (realPart == 0.0) {
            // On the imaginary axis atan cannot be used; a zero number also lands here and yields
            // -π/2.
            return imaginaryPart > 0.0 ? Math.PI / 2 : -(Math.PI / 2);
        }
        double result = Math.atan(imaginaryPart / realPart); // Get a value between ±π/2 (90 deg, quad I or IV only)
        if (realPart < 0) { // Quadrant II or III.
            // Shifting by ±π moves atan's result into quadrants II and III, keeping it within (-π,
            // π].
            result = imaginaryPart >= 0 ? result + Math.PI : result - Math.PI;
        }
        return result;
    }
}
