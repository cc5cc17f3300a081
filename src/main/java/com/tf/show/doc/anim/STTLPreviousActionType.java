/*
 * Maps what a sequence does on previous to the file strings "none" and "skipTimed". getValue and
 * fromValue convert in opposite directions.
 */
package com.tf.show.doc.anim;

/**
 * What a sequence does on previous (ST_TLPreviousActionType).
 */
public enum STTLPreviousActionType {
    NONE("none"),
    SKIP_TIMED("skipTimed");

    private final String value;

    STTLPreviousActionType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLPreviousActionType fromValue(String value) {
        for (STTLPreviousActionType t : values()) {
            // Case-sensitive lookup; "skiptimed" or a null argument result in null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
