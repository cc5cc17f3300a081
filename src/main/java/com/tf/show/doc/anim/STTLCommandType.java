/*
 * Maps the kind of command a behavior issues to its file string, e.g. EVENT to "evt". getValue and
 * fromValue convert between constant and string.
 */
package com.tf.show.doc.anim;

/**
 * Kind of command of a command behavior (ST_TLCommandType).
 */
public enum STTLCommandType {
    EVENT("evt"),
    CALL("call"),
    VERB("verb");

    private final String value;

    STTLCommandType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLCommandType fromValue(String value) {
        for (STTLCommandType t : values()) {
            // Comparison is exact; "event" or null fall through to the null return.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
