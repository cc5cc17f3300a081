/*
 * Maps whether an effect shows, hides or leaves its target to the file strings "in", "out" and
 * "none". getValue and fromValue convert in both directions.
 */
package com.tf.show.doc.anim;

/**
 * Whether an effect animation shows or hides its target (ST_TLAnimateEffectTransition).
 */
public enum STTLAnimateEffectTransition {
    IN("in"),
    OUT("out"),
    NONE("none");

    private final String value;

    STTLAnimateEffectTransition(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLAnimateEffectTransition fromValue(String value) {
        for (STTLAnimateEffectTransition t : values()) {
            // An unknown string such as "both" yields null, so callers must handle a missing
            // constant.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
