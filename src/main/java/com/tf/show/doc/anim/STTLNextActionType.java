/*
 * Maps what a sequence does on next to the file strings "none" and "seek". getValue gives the
 * string and fromValue finds the matching constant.
 */
package com.tf.show.doc.anim;

/**
 * What a sequence does on next (ST_TLNextActionType).
 */
public enum STTLNextActionType {
    NONE("none"),
    SEEK("seek");

    private final String value;

    STTLNextActionType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLNextActionType fromValue(String value) {
        for (STTLNextActionType t : values()) {
            // Anything other than those two exact strings, null included, returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
