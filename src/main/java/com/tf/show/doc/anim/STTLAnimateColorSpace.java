/*
 * Maps the colour space of a colour animation to its file string, "rgb" or "hsl". getValue writes
 * the string and fromValue reads it back into a constant.
 */
package com.tf.show.doc.anim;

/**
 * Colour space of a colour animation (ST_TLAnimateColorSpace).
 */
public enum STTLAnimateColorSpace {
    RGB("rgb"),
    HSL("hsl");

    private final String value;

    STTLAnimateColorSpace(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLAnimateColorSpace fromValue(String value) {
        for (STTLAnimateColorSpace t : values()) {
            // Null input never matches, since equals runs on the constant's own string; "RGB" also
            // gives null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
