/*
 * Maps when a time node may restart to the file strings "always", "whenNotActive" and "never".
 * fromValue finds the constant whose string equals the input.
 */
package com.tf.show.doc.anim;

/**
 * When a time node may restart (ST_TLTimeNodeRestartType).
 */
public enum STTLTimeNodeRestartType {
    ALWAYS("always"),
    WHEN_NOT_ACTIVE("whenNotActive"),
    NEVER("never");

    private final String value;

    STTLTimeNodeRestartType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLTimeNodeRestartType fromValue(String value) {
        for (STTLTimeNodeRestartType t : values()) {
            // Case is significant, so "WhenNotActive" finds nothing; callers get null for any
            // unmatched input.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
