/*
 * Maps how a motion path follows its shape to the file strings "relative" and "fixed". fromValue
 * walks the constants in declaration order and returns the first whose string matches.
 */
package com.tf.show.doc.anim;

/**
 * How a motion path moves with its shape (ST_TLAnimateMotionPathEditMode).
 */
public enum STTLAnimateMotionPathEditMode {
    RELATIVE("relative"),
    FIXED("fixed");

    private final String value;

    STTLAnimateMotionPathEditMode(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLAnimateMotionPathEditMode fromValue(String value) {
        for (STTLAnimateMotionPathEditMode t : values()) {
            // With no match, including a null argument, the loop ends and the method returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
