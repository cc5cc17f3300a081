/*
 * Maps the four corner directions of a transition to their file strings, e.g. RIGHT_DOWN to "rd".
 * Lookup works by string through fromValue or by ordinal through
 * getSTTransitionCornerDirectionType. The ordinal lookup follows declaration order, so inserting
 * or moving a constant shifts which one each ordinal returns.
 */
package com.tf.show.doc.anim;

/**
 * Corner direction of an extended transition.
 */
public enum STTransitionCornerDirectionLordedorType {
    LEFT_UP("lu"),
    RIGHT_UP("ru"),
    LEFT_DOWN("ld"),
    RIGHT_DOWN("rd");

    private final String value;

    STTransitionCornerDirectionLordedorType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTransitionCornerDirectionLordedorType fromValue(String value) {
        for (STTransitionCornerDirectionLordedorType t : values()) {
            // Only the exact two-letter codes match; "RD", "rightDown" or null give null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }

    /** The constant with the ordinal, or null. */
    public static STTransitionCornerDirectionLordedorType getSTTransitionCornerDirectionType(int ordinal) {
        STTransitionCornerDirectionLordedorType[] all = values();
        // Valid ordinals are 0 to 3; for example, 2 returns LEFT_DOWN. The value 4, or any
        // negative number, fails the range test and yields null rather than an exception.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}
