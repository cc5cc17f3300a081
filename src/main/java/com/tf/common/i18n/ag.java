package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (pt), answered by ICU4J. */
final class ag extends IcuCharsetProber {
    ag() {
        super("ISO-8859-1", "pt");
    }
}
