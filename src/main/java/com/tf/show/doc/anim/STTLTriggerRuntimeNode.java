/*
 * Maps which runtime node triggers a condition to the file strings "first", "last" and "all".
 * fromValue reverses getValue by comparing against each constant's string.
 */
package com.tf.show.doc.anim;

/**
 * Which runtime node triggers a condition (ST_TLTriggerRuntimeNode).
 */
public enum STTLTriggerRuntimeNode {
    FIRST("first"),
    LAST("last"),
    ALL("all");

    private final String value;

    STTLTriggerRuntimeNode(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLTriggerRuntimeNode fromValue(String value) {
        for (STTLTriggerRuntimeNode t : values()) {
            // Exact, case-sensitive comparison; "First" or null finds nothing and the method
            // returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
