package com.tf.common.i18n;

/** Recognizer of KOI8-R (ru), answered by ICU4J. */
final class be extends IcuCharsetProber {
    be() {
        super("KOI8-R", "ru");
    }
}
