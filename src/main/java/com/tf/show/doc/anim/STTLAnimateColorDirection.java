/*
 * Maps hue-turning direction of a colour animation to its file string, e.g. COUNTER_CLOCKWISE to
 * "ccw". fromValue is the inverse of getValue over these two constants.
 */
package com.tf.show.doc.anim;

/**
 * Direction a colour animation turns the hue (ST_TLAnimateColorDirection).
 */
public enum STTLAnimateColorDirection {
    CLOCKWISE("cw"),
    COUNTER_CLOCKWISE("ccw");

    private final String value;

    STTLAnimateColorDirection(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLAnimateColorDirection fromValue(String value) {
        for (STTLAnimateColorDirection t : values()) {
            // Case-sensitive comparison; "CW", an empty string or null all fall through to the
            // null return.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
