package com.tf.thinkdroid.pdf.pdf;

// Structure used for storing values.
public final class PdfValue {
	
    /**
     * Type codes; any other type value makes isNumeric return false.
     */
    final static int NUMBER_INT = 1;
    final static int NUMBER_FLOAT = 2;

    // The type of number I point to.
    public int type;
    // The integer value I point to.
    public int intValue = 0;
    // The float value I point to.
    public float floatValue = 0;
    // The object which corresponds to this value.
    public Object value;
    // The text of a name or keyword token.
    public String stringValue;

    // This particular parse state is a fixed number or a real number.
    final boolean isNumeric() {
        return type == NUMBER_INT || type == NUMBER_FLOAT;
    }

    final int toInt() {
        // Float values are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
        return type == NUMBER_INT ? intValue : (int) floatValue;
    }

    final float toFloat() {
        return type == NUMBER_INT ? (float) intValue : floatValue;
    }
    
    // The value as a double.
    final double toDouble() { return type == NUMBER_INT? intValue : floatValue; }
}
