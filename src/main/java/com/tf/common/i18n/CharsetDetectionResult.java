/*
 * Holds a detected charset, its confidence and its language in final fields set once by the
 * constructor; DetectionResult and CharsetMatch build on it.
 */
package com.tf.common.i18n;

import java.nio.charset.Charset;

/**
 * The charset a detector found, with its confidence (0 to 100; type holds the same value).
 */
public class CharsetDetectionResult {
    public final Charset charset;
    public final int confidence;
    public final int type;
    public final String language;

    public CharsetDetectionResult(Charset charset, int confidence, String language) {
        this.charset = charset;
        this.confidence = confidence;
        // type is copied from confidence, so a confidence of 80 also gives a type of 80; no
        // constructor sets the two apart.
        this.type = confidence;
        this.language = language;
    }
}
