/*
 * Reports ICU's confidence only for a match named ISO-8859-5 in language ru.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-5 (ru), answered by ICU4J. */
final class Iso8859_5RussianProber extends IcuCharsetProber {
    Iso8859_5RussianProber() {
        super("ISO-8859-5", "ru");
    }
}
