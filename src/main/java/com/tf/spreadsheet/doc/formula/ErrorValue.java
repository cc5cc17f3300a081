package com.tf.spreadsheet.doc.formula;

/**
 *  Error value (#VALUE etc)
 */
public final class ErrorValue implements ReferenceToken {

    /** Code of #N/A. */
    public static final byte NA = 6;
    
    /**
     * Error code held by this token; it is also what getTypeCode returns.
     */
    protected byte code;

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public final boolean equals(Object obj) {
        // Any ReferenceToken with the same type code counts as equal, not only another ErrorValue.
        return obj instanceof ReferenceToken &&
               this.code == ((ReferenceToken)obj).getTypeCode();
    }

    /**
     * Constructor.
     */
    public ErrorValue(byte code) {
        this.code = code;
    }

    /**
     * Return type code of this reference token.
     * @return reference token type code.
     */
    @Override
    public final byte getTypeCode() {
        return code;
    }
    
    /**
     * Get sub type code of this reference token.
     * @return sub type code of this reference token.
     */
    @Override
    public final byte getSubType() {
        // Maps the stored code to a table slot and returns the error value at that slot. A code
        // outside TYPE_CODE_INDEX throws.
        return ERROR_VALUES[TYPE_CODE_INDEX[code]];
    }

    public static byte defaultName(int type_code) {
    	return ERROR_VALUES[TYPE_CODE_INDEX[2]];
    }

    
    @Override
    public final String getText() {
        byte typeCode = code;
        typeCode = TYPE_CODE_INDEX[typeCode];
        // Returns a fresh String built from the shared char table, so callers cannot change the
        // table through the result.
        return new String(ErrorValues.ERROR_TEXTS[typeCode]);
    }
    
    /**
     * Creates error reference token from specified error code.
     * @param code error code to create error reference token from. 
     * @return {@link ErrorValue} object.
     */
    public static ErrorValue fromCode(byte code) {
        // An unknown code finds no match and resolves to slot 0, so it still yields an ErrorValue.
        return new ErrorValue(TYPE_CODES[findIndex(code)]);
    }

    /**
     * Return an error string which belong to the selected error type.
     * @return an error string
     */
    public static char[] getChars(byte fError) {
    	try {
    		byte idx = findIndex(fError);
        	return ErrorValues.ERROR_TEXTS[idx];
    	} catch (Exception e) {
    		// Any lookup failure falls back to the text in slot 1.
    		return ErrorValues.ERROR_TEXTS[1];
    	}
    }
    
    /**
     * Linear search of ERROR_VALUES. Not-found returns 0, the same as a match on the first entry.
     */
    private static byte findIndex(byte fError) {
    	for (int i = 0; i < ERROR_VALUES.length; i++) {
    		if (fError == ERROR_VALUES[i]) {
    			return (byte) i;
    		}
    	}
    	return 0;
    }
    
    public static byte toCode(byte type) {
    	try {
            return TYPE_CODES[findIndex(type)];
    	} catch (Exception e) {
    		// A failed lookup returns 0.
    		return 0;
    	}
    }

    /**
     * Match an error at the array according to contents. 
     * If it can't find the adequate error, then return {@code -1}.
     * @param c
     * @param offset
     * @return an error index of {@link FormulaErrors#ERROR_TEXTS}
     */
    public static int matchError(char[] c, int offset) {
        // Matching is case-insensitive on the input but exact against the upper-case table text.
        try {
            // the matched length carries over to the next candidate
            int j = 0;
            // Error String?
            for (int i = 0; i < ErrorValues.ERROR_TEXTS.length; ++i) {
                try {
                    // check if it is the same error
                    while (ErrorValues.ERROR_TEXTS[i][j] ==
                           Character.toUpperCase(c[offset + j])) {
                        ++j;
                    }
                } catch (ArrayIndexOutOfBoundsException ae) {
                    // Running off the end of the table text means every char of the candidate
                    // matched, so that candidate is the result. Running off the end of the input
                    // first means it was cut short.
                    if (j == ErrorValues.ERROR_TEXTS[i].length) { // ex: #VALUE!, #N/A
                        return i;
                    }
                    // ex: #DIV/0 will be wrong but #DIV/0! is right.
                    return -1;
                }
            }
        } catch (ArrayIndexOutOfBoundsException ae) {
        }

        return -1;
    }

    /**
     * Parse the given error value aString to its byte value.
     * @param aString an erro string.
     * @return byte an error byte value.
     */
    public static byte parseError(String aString) {
        // Byte values are fixed per error kind. A null argument throws NullPointerException before
        // any comparison.
        if (aString.equalsIgnoreCase(ErrorValues.ERROR_NULL)) {
            return 0;
        } else if (aString.equalsIgnoreCase(ErrorValues.ERROR_DIV0)) {
            return 7;
        } else if (aString.equalsIgnoreCase(ErrorValues.ERROR_VALUE)) {
            return 15;
        } else if (aString.equalsIgnoreCase(ErrorValues.ERROR_REF)) {
            return 23;
        } else if (aString.equalsIgnoreCase(ErrorValues.ERROR_NAME)) {
            return 29;
        } else if (aString.equalsIgnoreCase(ErrorValues.ERROR_NUM)) {
            return 36;
        } else if (aString.equalsIgnoreCase(ErrorValues.ERROR_NA)) {
            return 42;
        } else if (aString.equalsIgnoreCase("#CIRC!")) {
            // "#CIRC!" is recognised but returns the same -1 as any unsupported text.
            return -1;
        } else { // unsupported.
            return -1;
        }
    }
    
    @Override
    public final String toString() {
    	return this.getText();
    }

	@Override
	public final int compareTo(Object obj) {
		// Every pair compares as equal, so sorting leaves error tokens in their relative order.
		return 0;
	}

}
