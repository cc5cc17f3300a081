/*
 * Stops a load or save with a numeric reason kept in code.
 */
package com.tf.spreadsheet.filter;

/**
 * Raised when a file cannot be converted (loaded or saved); code tells why (e.g. 2 unsupported or
 * damaged content, 3 an input/output failure).
 */
public class ConversionException extends RuntimeException {

    public final int code;

    public ConversionException(int code) {
        super("conversion failed: " + code);
        this.code = code;
    }

    public ConversionException(int code, String message) {
        this(code, message, null);
    }

    public ConversionException(int code, String message, Throwable cause) {
        // A null message falls back to "conversion failed: " followed by the code.
        super(message != null ? message : "conversion failed: " + code, cause);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
