/*
 * Reports ICU's confidence only for a match named EUC-KR in language ko.
 */
package com.tf.common.i18n;

/** Recognizer of EUC-KR (ko), answered by ICU4J. */
final class EucKrProber extends IcuCharsetProber {
    EucKrProber() {
        super("EUC-KR", "ko");
    }
}
