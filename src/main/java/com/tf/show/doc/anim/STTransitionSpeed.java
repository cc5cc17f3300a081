/*
 * Converts transition speeds to and from their file values; MEDIUM is written "med", not its name.
 */
package com.tf.show.doc.anim;

/**
 * Speed of a transition (ST_TransitionSpeed).
 */
public enum STTransitionSpeed {
    SLOW("slow"),
    MEDIUM("med"),
    FAST("fast");

    private final String value;

    STTransitionSpeed(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTransitionSpeed fromValue(String value) {
        for (STTransitionSpeed t : values()) {
            // Only slow, med and fast match, so "medium" or null returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
