/*
 * Maps a behavior's override of child styles to the file strings "normal" and "childStyle".
 * getValue writes the string and fromValue turns a read string back into a constant.
 */
package com.tf.show.doc.anim;

/**
 * Whether a behavior overrides the style of child elements (ST_TLBehaviorOverrideType).
 */
public enum STTLBehaviorOverrideType {
    NORMAL("normal"),
    CHILD_STYLE("childStyle");

    private final String value;

    STTLBehaviorOverrideType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLBehaviorOverrideType fromValue(String value) {
        for (STTLBehaviorOverrideType t : values()) {
            // Matching keeps case, so "childstyle" gives null rather than CHILD_STYLE.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
