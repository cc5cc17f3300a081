package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Provides utility methods to deal with interpreting various number types.
 */
public final class RadixConverter {
    private static final char DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    
    /**
     * Translates a single character into its digit value in the given radix.
     * @param c the digit character.
     * @param radix 2 for binary, 8 for octal, 16 for hex.
     * @return the value of the digit in the given radix, or -1 if error.
     */
    private static final int digitValue(char c, int radix) {
        // Characters below '0' give a negative value and those above the radix give one too large,
        // both of which map to -1.
        int value = c >= 'a' 
                    ? c - 'a' + 10 // Lower-case ASCII
                    : (c >= 'A' // Upper-case ASCII
                       ? 
                       c - 'A' + 10
                       : c - '0'), // Decimal Digit
            result = value < 0 || value >= radix ? -1 : value;
                
        return result;
    }
    
    
    /**
     * Parses a hexadecimal number.
     * @param value the hexadecimal number string.
     * @return the value as a long. 
     */
    public static final long parseHex(String value) {
          try {
              return parseRadix(value, 4);
          }
          catch (FunctionException ex) { throw ex; }
    }
    
    private static long parseRadix(String value, int bits) {
        long result = 0L;
        char hex[] = value.toCharArray();
        // bits is the digit width: 1, 3 or 4 give radix 2, 8 or 16.
        int radix = 1 << bits;
        
        // The string may have at most 10 digits.
        if (hex.length > 10) {
            throw new FunctionException((byte) 5);
        }
        else if (hex.length == 0) {
            // An empty string parses as zero instead of raising an error.
            return result; // Just return zero.
        }
        else {
            int hexDigitLeftShiftAmount = 0;
            
            for (int i = hex.length - 1; i >= 0; i--) {
                int hexDigit = digitValue(hex[i], radix);
                
                if (hexDigit == -1) {
                    throw new FunctionException((byte) 5);
                }
                // Shift the digit into its position and include it in our result.
                result |= (long) hexDigit << hexDigitLeftShiftAmount;
                
                // Increment the position of the mask.
                hexDigitLeftShiftAmount += bits;
            }
            
            // A full-length number whose top digit is the largest digit is negative, so sign-extend it.
            if (digitValue(hex[0], radix) >= (radix >> 1) && hex.length == 10) {
                long mask = 0xffffffffffffffffL;
                result |= (mask << hexDigitLeftShiftAmount);
            }
        }
        
        return result;
    }
        
    /**
     * Takes a long number and formats it into a hex string.
     * @param value the number.
     * @return the hex string.
     */
    public static final String toHex(long value) {
        try {
           // Make sure value can be represented in 40 bits.
            if (value > 0x7fffffffffL || value < -0x8000000000L) {
                throw new FunctionException((byte) 5);
            }
            return formatRadix(value, 4, -1);
        }
        catch (FunctionException ex) { throw ex; }
    }
    
    /**
     * Takes a given long and converts it into a hex string a certain number of digits long.
     * @param value the number to convert.
     * @param digits the number of digits in the output string.
     * @return the converted hex number as a string.
     */
    public static final String toHex(long value, int digits) {
        try {
           // Make sure value can be represented in 40 bits.
            if (value > 0x7fffffffffL || value < -0x8000000000L || digits < 0 || digits > 10) {
                throw new FunctionException((byte) 5);
            }
            return formatRadix(value, 4, digits);
        }
        catch (FunctionException ex) { throw ex; }
    }
    
    /**
     * Converts a long to a string.
     * @param value the long value.
     * @param bits the number of bits per digit (Binary = 1, Octal = 3, Hex = 4, Decimal = N/A).
     * @param digits the number of digits to format the string (0 ≤ n ≤ 10), or -1 for no padding.
     */
    private static final String formatRadix(long value, int bits, int digits) {
        try {
            char buf[] = new char[10]; // Room for at most 10 digits.
            int charPos = 10; // Start the cursor at the very right of the string (least significant digit).
            // 1 << bits is an int shift, which is fine for bits no larger than 4.
            long maskShift = 1 << bits; // The radix.
            long mask = maskShift - 1; // The mask that extracts the lowest digit.
            
            if (value >= 0) { // A non-negative number.
                do {
                    // Set the character at the (pre-decremented) position from the least significant digit of the value.
                    buf[--charPos] = DIGITS[(int) (value & mask)];
                    // Shift the value to the right to grab the next least significant digit.
                     value >>>= bits;
                }
                while (value != 0);
                
                if (digits == -1) { // if the number of digits to set isn't given, then use the string length.
                    // Without padding, the minimal digits are returned, and zero gives "0".
                    return new String(buf, charPos, 10 - charPos);
                }
                else if ((10 - charPos) > digits) {  // if 'digits' isn't long enough to fit the digits.
                    throw new FunctionException((byte) 5);
                }
              
                // Create a string from the character array and set the buffer to the appropriate digit length.
                int start = 10 - digits;
                // Leading zeros fill from the last written digit up to the requested width.
                for (int i = charPos - 1; i >= start; i--) { // Pad with zeroes until the specified string length is reached.
                    buf[i] = '0';
                }
                return new String(buf, start, digits);
            } else {
                // A negative number always fills all 10 digits.
                do {
                    // Set the character at the (pre-decremented) position from the least significant digit of the value.
                    buf[--charPos] = DIGITS[(int) (value & mask)];
                    // Shift the value to the right to grab the next least significant digit.
                     value >>>= bits;
                }
                while (charPos != 0);
                
                return new String(buf, 0, 10);
            }
        }
        catch (Exception ex) { throw new FunctionException((byte) 5); }
    }
    
    /**
     * Parses an octal number.
     * @param value the octal number string.
     * @return the value as a long.
     */
    public static final long parseOctal(String value) {
        try {
            return parseRadix(value, 3);
        }
        catch (FunctionException ex) { throw ex; }
    }
    
    /**
     * Takes a long number and formats it into an octal string.
     * @param value the number.
     * @return the octal string.
     */
    public static final String toOctal(long value) {
        try {
           // Make sure value can be represented in 30 bits, what 10 octal digits hold.
            if (value > 0x1fffffffL || value < -0x20000000L) {
                throw new FunctionException((byte) 5);
            }
            return formatRadix(value, 3, -1);
        }
        catch (FunctionException ex) { throw ex; }
    }
    
    /**
     * Takes a given long and converts it into an octal string a certain number of digits long.
     * @param value the number to convert.
     * @param digits the number of digits in the output string.
     * @return the converted octal number as a string.
     */
    public static final String toOctal(long value, int digits) {
        try {
           // Make sure value can be represented in 30 bits, what 10 octal digits hold.
            if (value > 0x1fffffffL || value < -0x20000000L || digits < 0 || digits > 10) {
                throw new FunctionException((byte) 5);
            }
            return formatRadix(value, 3, digits);
        }
        catch (FunctionException ex) { throw ex; }
    }
    
    /**
     * Parses an binary number.
     * @param value the binary number string.
     * @return the value as a long. 
     */
    public static final long parseBinary(String value) {
        try {
            return parseRadix(value, 1);
        }
        catch (FunctionException ex) {
            throw ex;
        }
    }
    
    /**
     * Takes a long number and formats it into a binary string.
     * @param value the number.
     * @return the binary string.
     */
    public static final String toBinary(long value) {
        try {
           // Make sure value is within the supported range.
            if (value > 0x1ffL || value < -0x200L) {
                throw new FunctionException((byte) 5);
            }
            return formatRadix(value, 1, -1);
        }
        catch (FunctionException ex) { throw ex; }
    }
    
    /**
     * Takes a given long and converts it into a binary string a certain number of digits long.
     * @param value the number to convert.
     * @param digits the number of digits in the output string.
     * @return the converted binary number as a string.
     */
    public static final String toBinary(long value, int digits) {
        try {
           // Make sure value is within the supported range.
            if (value > 0x1ffL || value < -0x200L || digits < 0 || digits > 10) {
                throw new FunctionException((byte) 5);
            }
            return formatRadix(value, 1, digits);
        }
        catch (FunctionException ex) { throw ex; }
    }
 
}
