/*
 * Maps the reference origin of a motion path to its file string, "parent" or "layout". getValue
 * gives the string for writing and fromValue scans the constants to read it back.
 */
package com.tf.show.doc.anim;

/**
 * Origin of a motion path (ST_TLAnimateMotionBehaviorOrigin).
 */
public enum STTLAnimateMotionBehaviorOrigin {
    PARENT("parent"),
    LAYOUT("layout");

    private final String value;

    STTLAnimateMotionBehaviorOrigin(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLAnimateMotionBehaviorOrigin fromValue(String value) {
        for (STTLAnimateMotionBehaviorOrigin t : values()) {
            // Exact, case-sensitive matching: "Parent" or null finds no constant and returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
