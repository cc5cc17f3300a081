/*
 * Maps each transition direction to the short string the file uses for it, e.g. HORIZONTAL to
 * "horz". getValue turns a constant into that string, and fromValue turns a read string back into
 * a constant.
 */
package com.tf.show.doc.anim;

/**
 * Direction of a transition (ST_Direction).
 */
public enum STDirection {
    HORIZONTAL("horz"),
    VERTICAL("vert");

    private final String value;

    STDirection(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STDirection fromValue(String value) {
        for (STDirection t : values()) {
            // equals is called on the constant's string, so a null argument matches nothing and
            // yields null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
