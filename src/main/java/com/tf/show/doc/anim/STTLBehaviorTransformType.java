/*
 * Maps what an animation transforms to its file string, POINT to "pt" and IMAGE to "img".
 * fromValue is the inverse of getValue over these two constants.
 */
package com.tf.show.doc.anim;

/**
 * What an animation transforms (ST_TLBehaviorTransformType).
 */
public enum STTLBehaviorTransformType {
    POINT("pt"),
    IMAGE("img");

    private final String value;

    STTLBehaviorTransformType(String value) {
        this.value = value;
    }

    /** The value as written in the file. */
    public String getValue() {
        return value;
    }

    /** The constant written as the value in the file, or null. */
    public static STTLBehaviorTransformType fromValue(String value) {
        for (STTLBehaviorTransformType t : values()) {
            // A null or unlisted string, such as "image", finds no constant and returns null.
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }
}
