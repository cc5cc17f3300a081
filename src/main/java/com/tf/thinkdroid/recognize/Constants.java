/*
 * Holds the two enums of recognition results. Neither declares a constant, so no value of either
 * type can be made, and only null can be passed where one is expected.
 */
package com.tf.thinkdroid.recognize;

/**
 * The recognizers' result kinds, handed to ShapeListener and GestureListener with the numeric code
 * the recognizer gave (GestureRecognizer2.result, PenGestureRecognizer.normalizeCode).
 */
public final class Constants {

    private Constants() {
    }

    /** The kind of a recognized shape. */
    public enum _ShapeType {
    }

    /** The kind of a recognized gesture. */
    public enum GestureType {
    }
}
