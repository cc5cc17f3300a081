/*
 * Maps what a time node shows after it ends to its file string, e.g. FREEZE to "freeze". getValue
 * writes the string, and fromValue scans the four constants to read it back.
 */
package com.tf.show.doc.anim;

/**
 * What a time node shows after it ends (ST_TLTimeNodeFillType).
 */
public enum STTLTimeNodeFillType {
    REMOVE("remove"),
    FREEZE("freeze"),
    HOLD("hold"),
    TRANSITION("transition");

    private final String value;

    STTLTimeNodeFillType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLTimeNodeFillType fromValue(String value) {
        for (STTLTimeNodeFillType t : values()) {
            // A string outside the four listed, or null, ends the loop without a match and returns
            // null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
