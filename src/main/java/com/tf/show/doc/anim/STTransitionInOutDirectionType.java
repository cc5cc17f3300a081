/*
 * Maps whether a transition moves in or out to the file strings "in" and "out". getValue and
 * fromValue convert between constant and string in both directions.
 */
package com.tf.show.doc.anim;

/**
 * Whether a transition moves in or out (ST_TransitionInOutDirectionType).
 */
public enum STTransitionInOutDirectionType {
    OUT("out"),
    IN("in");

    private final String value;

    STTransitionInOutDirectionType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTransitionInOutDirectionType fromValue(String value) {
        for (STTransitionInOutDirectionType t : values()) {
            // "IN", an empty string or null match nothing, and the method returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
