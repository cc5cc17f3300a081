/*
 * Maps the eight side and corner directions of a transition to their file strings, e.g. LEFT to
 * "l" and RIGHT_UP to "ru". Lookup works by string through fromValue or by ordinal through
 * getSTTransitionEightDirectionType. Sides come before corners in declaration order, and the
 * ordinal lookup depends on that order.
 */
package com.tf.show.doc.anim;

/**
 * Side or corner direction of an extended transition.
 */
public enum STTransitionEightDirectionLordedorType {
    LEFT("l"),
    UP("u"),
    RIGHT("r"),
    DOWN("d"),
    LEFT_UP("lu"),
    RIGHT_UP("ru"),
    LEFT_DOWN("ld"),
    RIGHT_DOWN("rd");

    private final String value;

    STTransitionEightDirectionLordedorType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTransitionEightDirectionLordedorType fromValue(String value) {
        for (STTransitionEightDirectionLordedorType t : values()) {
            // "l" and "lu" are compared whole, so a side code never matches a corner constant.
            // Unknown input gives null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }

    /** The constant with the ordinal, or null. */
    public static STTransitionEightDirectionLordedorType getSTTransitionEightDirectionType(int ordinal) {
        STTransitionEightDirectionLordedorType[] all = values();
        // Ordinals run from 0 to 7: 0 gives LEFT, 3 gives DOWN and 4 gives LEFT_UP. Ordinal 8 or a
        // negative number returns null instead of throwing.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}
