/*
 * Maps the animated value type to its file string, e.g. COLOR to "clr". Writing uses getValue, and
 * reading uses fromValue, which scans the three constants in order.
 */
package com.tf.show.doc.anim;

/**
 * The type of the values an animation moves between (ST_TLAnimateBehaviorValueType).
 */
public enum STTLAnimateBehaviorValueType {
    STRING("str"),
    NUMBER("num"),
    COLOR("clr");

    private final String value;

    STTLAnimateBehaviorValueType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLAnimateBehaviorValueType fromValue(String value) {
        for (STTLAnimateBehaviorValueType t : values()) {
            // A string such as "color" or a null argument matches nothing, so the caller receives
            // null rather than an exception.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
