/*
 * Maps whether repeated animation values accumulate to the file strings "none" and "always".
 * getValue and fromValue convert between constant and string in opposite directions.
 */
package com.tf.show.doc.anim;

/**
 * Whether repeated animation values accumulate (ST_TLBehaviorAccumulateType).
 */
public enum STTLBehaviorAccumulateType {
    NONE("none"),
    ALWAYS("always");

    private final String value;

    STTLBehaviorAccumulateType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLBehaviorAccumulateType fromValue(String value) {
        for (STTLBehaviorAccumulateType t : values()) {
            // "ALWAYS" in capitals is not accepted; only the exact lower-case string matches,
            // otherwise null results.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
