/*
 * Reports ICU's confidence only for a match named Big5 in language zh.
 */
package com.tf.common.i18n;

/** Recognizer of Big5 (zh), answered by ICU4J. */
final class Big5Prober extends IcuCharsetProber {
    Big5Prober() {
        super("Big5", "zh");
    }
}
