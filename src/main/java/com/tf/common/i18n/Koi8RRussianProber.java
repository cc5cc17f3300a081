/*
 * Reports ICU's confidence only for a match named KOI8-R in language ru.
 */
package com.tf.common.i18n;

/** Recognizer of KOI8-R (ru), answered by ICU4J. */
final class Koi8RRussianProber extends IcuCharsetProber {
    Koi8RRussianProber() {
        super("KOI8-R", "ru");
    }
}
