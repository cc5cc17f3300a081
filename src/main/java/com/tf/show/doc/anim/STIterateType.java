/*
 * Maps each text-iteration unit to its short file string, e.g. WORD to "wd". fromValue reverses
 * getValue by scanning the constants in declaration order.
 */
package com.tf.show.doc.anim;

/**
 * Unit an effect iterates over in a text (ST_IterateType).
 */
public enum STIterateType {
    ELEMENT("el"),
    WORD("wd"),
    LETTER("lt");

    private final String value;

    STIterateType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STIterateType fromValue(String value) {
        for (STIterateType t : values()) {
            // Matching is exact and case-sensitive: "WD" or null gives null rather than WORD or an
            // exception.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
