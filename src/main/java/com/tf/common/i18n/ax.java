package com.tf.common.i18n;

/** Recognizer of ISO-8859-9 (tr), answered by ICU4J. */
final class ax extends IcuCharsetProber {
    ax() {
        super("ISO-8859-9", "tr");
    }
}
