package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (nl), answered by ICU4J. */
final class ae extends IcuCharsetProber {
    ae() {
        super("ISO-8859-1", "nl");
    }
}
