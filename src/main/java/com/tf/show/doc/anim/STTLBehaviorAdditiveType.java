/*
 * Maps how an animated value combines with the base value to its file string, e.g. REPLACE to
 * "repl" and MULTIPLY to "mult". fromValue reverses getValue across the five constants.
 */
package com.tf.show.doc.anim;

/**
 * How an animation value combines with the base value (ST_TLBehaviorAdditiveType).
 */
public enum STTLBehaviorAdditiveType {
    BASE("base"),
    SUM("sum"),
    REPLACE("repl"),
    MULTIPLY("mult"),
    NONE("none");

    private final String value;

    STTLBehaviorAdditiveType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLBehaviorAdditiveType fromValue(String value) {
        for (STTLBehaviorAdditiveType t : values()) {
            // Up to five comparisons are made; "replace", spelled out, matches nothing and yields
            // null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
