/*
 * Maps a time node's relation to its master to its file string, e.g. NEXT_CLICK to "nextClick".
 * fromValue reverses getValue over the three constants.
 */
package com.tf.show.doc.anim;

/**
 * How a time node relates to its master (ST_TLTimeNodeMasterRelation).
 */
public enum STTLTimeNodeMasterRelation {
    SAME_CLICK("sameClick"),
    LAST_CLICK("lastClick"),
    NEXT_CLICK("nextClick");

    private final String value;

    STTLTimeNodeMasterRelation(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLTimeNodeMasterRelation fromValue(String value) {
        for (STTLTimeNodeMasterRelation t : values()) {
            // Camel case must match exactly: "nextclick" gives null rather than NEXT_CLICK.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
