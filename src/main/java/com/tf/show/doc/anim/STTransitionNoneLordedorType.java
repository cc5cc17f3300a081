/*
 * Maps the single direction value "none" to the constant NONE. The constant can be found by string
 * through fromValue or by ordinal through getSTTransitionSideDirectionType.
 */
package com.tf.show.doc.anim;

/**
 * Direction of an extended transition that has none.
 */
public enum STTransitionNoneLordedorType {
    NONE("none");

    private final String value;

    STTransitionNoneLordedorType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTransitionNoneLordedorType fromValue(String value) {
        for (STTransitionNoneLordedorType t : values()) {
            // Only the exact string "none" matches; anything else, null included, returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }

    /** The constant with the ordinal, or null. */
    public static STTransitionNoneLordedorType getSTTransitionSideDirectionType(int ordinal) {
        STTransitionNoneLordedorType[] all = values();
        // Only ordinal 0 is in range and returns NONE. Every other value, e.g. 1 or -1, yields
        // null.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}
