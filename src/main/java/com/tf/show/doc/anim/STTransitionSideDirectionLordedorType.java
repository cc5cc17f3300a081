/*
 * Converts the four side constants to and from their one-letter attribute values, and finds a
 * constant by ordinal.
 */
package com.tf.show.doc.anim;

/**
 * Side direction of an extended transition.
 */
public enum STTransitionSideDirectionLordedorType {
    LEFT("l"),
    UP("u"),
    RIGHT("r"),
    DOWN("d");

    private final String value;

    STTransitionSideDirectionLordedorType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTransitionSideDirectionLordedorType fromValue(String value) {
        for (STTransitionSideDirectionLordedorType t : values()) {
            // Case-sensitive, so "L" or null returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }

    /** The constant with the ordinal, or null. */
    public static STTransitionSideDirectionLordedorType getSTTransitionSideDirectionType(int ordinal) {
        STTransitionSideDirectionLordedorType[] all = values();
        // Ordinals run from 0 to 3 in declaration order, so 2 is RIGHT and anything else gives
        // null; reordering the constants changes every lookup.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}
