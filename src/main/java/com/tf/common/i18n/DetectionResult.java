/*
 * Only forwards its arguments to CharsetDetectionResult, so type equals confidence here as well;
 * CharsetMatch extends this class.
 */
package com.tf.common.i18n;

import java.nio.charset.Charset;

/**
 * A charset detection result (the name the encoding dialog uses).
 */
public class DetectionResult extends CharsetDetectionResult {
    public DetectionResult(Charset charset, int confidence, String language) {
        super(charset, confidence, language);
    }
}
