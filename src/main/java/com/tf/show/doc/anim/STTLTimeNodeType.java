/*
 * Maps a time node's role in the timing tree to its file string, e.g. MAIN_SEQUENCE to "mainSeq"
 * and TIMING_ROOT to "tmRoot". getValue gives the string to write. fromValue scans the nine
 * constants in declaration order to turn a read string back into a constant.
 */
package com.tf.show.doc.anim;

/**
 * Role of a time node in the timing tree (ST_TLTimeNodeType).
 */
public enum STTLTimeNodeType {
    CLICK_EFFECT("clickEffect"),
    WITH_EFFECT("withEffect"),
    AFTER_EFFECT("afterEffect"),
    MAIN_SEQUENCE("mainSeq"),
    INTERACTIVE_SEQUENCE("interactiveSeq"),
    CLICK_PARAGRAPH("clickPar"),
    WITH_GROUP("withGroup"),
    AFTER_GROUP("afterGroup"),
    TIMING_ROOT("tmRoot");

    private final String value;

    STTLTimeNodeType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLTimeNodeType fromValue(String value) {
        for (STTLTimeNodeType t : values()) {
            // Up to nine comparisons are made; an unmatched string such as "mainSequence", or
            // null, reaches the end of the loop and gives null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
