/*
 * Maps how a text's paragraphs build to its file string, e.g. PARAGRAPH to "p" and CUSTOM to
 * "cust". fromValue scans the four constants to reverse getValue.
 */
package com.tf.show.doc.anim;

/**
 * How the paragraphs of a text build (ST_TLParaBuildType).
 */
public enum STTLParaBuildType {
    ALL_AT_ONCE("allAtOnce"),
    PARAGRAPH("p"),
    CUSTOM("cust"),
    WHOLE("whole");

    private final String value;

    STTLParaBuildType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLParaBuildType fromValue(String value) {
        for (STTLParaBuildType t : values()) {
            // Exact match: "paragraph" or "P" yield null, so only "p" gives PARAGRAPH.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
