/*
 * Reports ICU's confidence only for a match named ISO-8859-2 in language cs.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-2 (cs), answered by ICU4J. */
final class Iso8859_2CzechProber extends IcuCharsetProber {
    Iso8859_2CzechProber() {
        super("ISO-8859-2", "cs");
    }
}
