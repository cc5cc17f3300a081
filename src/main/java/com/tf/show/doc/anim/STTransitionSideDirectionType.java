/*
 * Uses the same letters as the extended side type but is a separate enum, with no ordinal lookup.
 */
package com.tf.show.doc.anim;

/**
 * Side a transition moves to or from (ST_TransitionSideDirectionType).
 */
public enum STTransitionSideDirectionType {
    LEFT("l"),
    UP("u"),
    RIGHT("r"),
    DOWN("d");

    private final String value;

    STTransitionSideDirectionType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTransitionSideDirectionType fromValue(String value) {
        for (STTransitionSideDirectionType t : values()) {
            // Case-sensitive exact match, so null or an unknown value returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
