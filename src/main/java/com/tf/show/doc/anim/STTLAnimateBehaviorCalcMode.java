/*
 * Maps each interpolation mode of an animation to its file string, e.g. LINEAR to "lin" and
 * FORMULA to "fmla". getValue and fromValue convert in opposite directions between a constant and
 * that string.
 */
package com.tf.show.doc.anim;

/**
 * How an animation computes values between its points (ST_TLAnimateBehaviorCalcMode).
 */
public enum STTLAnimateBehaviorCalcMode {
    DISCRETE("discrete"),
    LINEAR("lin"),
    FORMULA("fmla");

    private final String value;

    STTLAnimateBehaviorCalcMode(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLAnimateBehaviorCalcMode fromValue(String value) {
        for (STTLAnimateBehaviorCalcMode t : values()) {
            // Exact match only: "linear" matches no constant and yields null, as does a null
            // argument.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
