/*
 * Maps the side or corner a transition moves toward to its file string, e.g. DOWN to "d" and
 * LEFT_DOWN to "ld". getValue writes the string, and fromValue scans the eight constants to turn
 * it back.
 */
package com.tf.show.doc.anim;

/**
 * Side or corner a transition moves to or from (ST_TransitionEightDirectionType).
 */
public enum STTransitionEightDirectionType {
    LEFT("l"),
    UP("u"),
    RIGHT("r"),
    DOWN("d"),
    LEFT_UP("lu"),
    RIGHT_UP("ru"),
    LEFT_DOWN("ld"),
    RIGHT_DOWN("rd");

    private final String value;

    STTransitionEightDirectionType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTransitionEightDirectionType fromValue(String value) {
        for (STTransitionEightDirectionType t : values()) {
            // The comparison covers the whole string, so "l" gives LEFT, never LEFT_UP; null or an
            // unknown code returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
