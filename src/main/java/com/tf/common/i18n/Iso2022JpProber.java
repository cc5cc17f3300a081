/*
 * Reports ICU's confidence only for a match named ISO-2022-JP in language ja.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-2022-JP (ja), answered by ICU4J. */
final class Iso2022JpProber extends IcuCharsetProber {
    Iso2022JpProber() {
        super("ISO-2022-JP", "ja");
    }
}
