/*
 * Maps the turning direction of a transition to the file strings "cw" and "ccw". Constants can be
 * looked up either by that string through fromValue or by ordinal through
 * getSTTransitionSideDirectionType. The ordinal lookup depends on declaration order, so reordering
 * the constants changes its results.
 */
package com.tf.show.doc.anim;

/**
 * Turning direction of an extended transition.
 */
public enum STTransitionClockDirectionLordedorType {
    CLOCKWISE("cw"),
    COUNTERCLOCKWISE("ccw");

    private final String value;

    STTransitionClockDirectionLordedorType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTransitionClockDirectionLordedorType fromValue(String value) {
        for (STTransitionClockDirectionLordedorType t : values()) {
            // Null or an unknown string such as "CW" gives null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }

    /** The constant with the ordinal, or null. */
    public static STTransitionClockDirectionLordedorType getSTTransitionSideDirectionType(int ordinal) {
        STTransitionClockDirectionLordedorType[] all = values();
        // Ordinal 0 gives CLOCKWISE and 1 gives COUNTERCLOCKWISE. An ordinal of 2 or -1 fails the
        // bounds test and returns null instead of throwing ArrayIndexOutOfBoundsException.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}
