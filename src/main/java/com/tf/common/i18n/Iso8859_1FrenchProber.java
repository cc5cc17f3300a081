/*
 * Reports ICU's confidence only for a match named ISO-8859-1 in language fr.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (fr), answered by ICU4J. */
final class Iso8859_1FrenchProber extends IcuCharsetProber {
    Iso8859_1FrenchProber() {
        super("ISO-8859-1", "fr");
    }
}
