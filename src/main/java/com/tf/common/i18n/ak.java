package com.tf.common.i18n;

/** Recognizer of ISO-8859-2 (hu), answered by ICU4J. */
final class ak extends IcuCharsetProber {
    ak() {
        super("ISO-8859-2", "hu");
    }
}
