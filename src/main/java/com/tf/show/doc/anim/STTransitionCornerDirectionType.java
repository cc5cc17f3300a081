/*
 * Maps the corner a transition moves to or from to its two-letter file string, e.g. LEFT_UP to
 * "lu". getValue writes the string and fromValue reads it back into a constant.
 */
package com.tf.show.doc.anim;

/**
 * Corner a transition moves to or from (ST_TransitionCornerDirectionType).
 */
public enum STTransitionCornerDirectionType {
    LEFT_UP("lu"),
    RIGHT_UP("ru"),
    LEFT_DOWN("ld"),
    RIGHT_DOWN("rd");

    private final String value;

    STTransitionCornerDirectionType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTransitionCornerDirectionType fromValue(String value) {
        for (STTransitionCornerDirectionType t : values()) {
            // The scan makes at most four comparisons; an unmatched or null argument returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
