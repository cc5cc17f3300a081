/*
 * Reports ICU's confidence only for a match named EUC-JP in language ja.
 */
package com.tf.common.i18n;

/** Recognizer of EUC-JP (ja), answered by ICU4J. */
final class EucJpProber extends IcuCharsetProber {
    EucJpProber() {
        super("EUC-JP", "ja");
    }
}
