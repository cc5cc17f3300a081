/*
 * Reports ICU's confidence only for a match named ISO-8859-8-I in language he.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-8-I (he), answered by ICU4J. */
final class Iso8859_8IHebrewProber extends IcuCharsetProber {
    Iso8859_8IHebrewProber() {
        super("ISO-8859-8-I", "he");
    }
}
