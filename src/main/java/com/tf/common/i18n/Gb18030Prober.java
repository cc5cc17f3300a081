/*
 * Reports ICU's confidence only for a match named GB18030 in language zh.
 */
package com.tf.common.i18n;

/** Recognizer of GB18030 (zh), answered by ICU4J. */
final class Gb18030Prober extends IcuCharsetProber {
    Gb18030Prober() {
        super("GB18030", "zh");
    }
}
