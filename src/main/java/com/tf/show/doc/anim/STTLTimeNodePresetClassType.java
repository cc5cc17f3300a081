/*
 * Maps the class of a preset effect to its file string, e.g. ENTRANCE to "entr" and MEDIA_CALL to
 * "mediacall". getValue and fromValue convert between constant and string.
 */
package com.tf.show.doc.anim;

/**
 * Class of a preset effect (ST_TLTimeNodePresetClassType).
 */
public enum STTLTimeNodePresetClassType {
    ENTRANCE("entr"),
    EXIT("exit"),
    EMPHASIS("emph"),
    PATH("path"),
    VERB("verb"),
    MEDIA_CALL("mediacall");

    private final String value;

    STTLTimeNodePresetClassType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLTimeNodePresetClassType fromValue(String value) {
        for (STTLTimeNodePresetClassType t : values()) {
            // Up to six comparisons are made; a spelled-out "entrance", or null, yields null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
