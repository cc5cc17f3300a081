package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (en), answered by ICU4J. */
final class aa extends IcuCharsetProber {
    aa() {
        super("ISO-8859-1", "en");
    }
}
