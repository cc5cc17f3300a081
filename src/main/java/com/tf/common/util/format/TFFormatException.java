/*
 * A checked exception that carries a type code and a message. The message also goes to Exception,
 * so getMessage returns it.
 */
package com.tf.common.util.format;

/**
 * A value or pattern that can't be formatted; errorType says which (1: invalid number,
 * 2: invalid pattern).
 */
public class TFFormatException extends Exception {
    public static final int INVALID_NUMBER = 1;
    public static final int INVALID_PATTERN = 2;
    public static final String INVALID_NUMBER_MSG = "invalid number";
    public static final String INVALID_PATTERN_MSG = "invalid pattern";

    /**
     * Either INVALID_NUMBER or INVALID_PATTERN. FieldDateFormat raises INVALID_PATTERN for a null
     * or malformed pattern.
     */
    public final int errorType;
    public final String errorMsg;

    public TFFormatException(int errorType, String errorMsg) {
        super(errorMsg);
        this.errorType = errorType;
        this.errorMsg = errorMsg;
    }
}
