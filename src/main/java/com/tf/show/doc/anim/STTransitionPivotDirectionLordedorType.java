/*
 * Maps each pivot constant to its short attribute value and back, and finds a constant by ordinal.
 * Each value pairs a corner (lu, ru, ld, rd) with In or Out, and getValue and fromValue convert
 * between the two forms.
 */
package com.tf.show.doc.anim;

/**
 * Pivot corner and direction of an extended transition.
 */
public enum STTransitionPivotDirectionLordedorType {
    PIVOTLEFTUPIN("luIn"),
    PIVOTLEFTUPOUT("luOut"),
    PIVOTRIGHTUPIN("ruIn"),
    PIVOTRIGHTUPOUT("ruOut"),
    PIVOTLEFTDOWNIN("ldIn"),
    PIVOTLEFTDOWNOUT("ldOut"),
    PIVOTRIGHTDOWNIN("rdIn"),
    PIVOTRIGHTDOWNOUT("rdOut");

    private final String value;

    STTransitionPivotDirectionLordedorType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTransitionPivotDirectionLordedorType fromValue(String value) {
        for (STTransitionPivotDirectionLordedorType t : values()) {
            // Exact, case-sensitive match, so a null or unknown value finds nothing and returns
            // null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }

    /** The constant with the ordinal, or null. */
    public static STTransitionPivotDirectionLordedorType getSTTransitionSideDirectionType(int ordinal) {
        STTransitionPivotDirectionLordedorType[] all = values();
        // A negative or too large ordinal gives null: 8 gives null here, and 3 gives
        // PIVOTRIGHTUPOUT.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}
