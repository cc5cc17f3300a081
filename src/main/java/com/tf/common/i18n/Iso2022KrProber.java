/*
 * Reports ICU's confidence only for a match named ISO-2022-KR in language ko.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-2022-KR (ko), answered by ICU4J. */
final class Iso2022KrProber extends IcuCharsetProber {
    Iso2022KrProber() {
        super("ISO-2022-KR", "ko");
    }
}
