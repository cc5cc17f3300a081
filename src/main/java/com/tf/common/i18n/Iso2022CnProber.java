/*
 * Reports ICU's confidence only for a match named ISO-2022-CN in language zh.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-2022-CN (zh), answered by ICU4J. */
final class Iso2022CnProber extends IcuCharsetProber {
    Iso2022CnProber() {
        super("ISO-2022-CN", "zh");
    }
}
