/*
 * Ties the shared ICU-backed prober to Shift_JIS and the language ja.
 */
package com.tf.common.i18n;

/** Recognizer of Shift_JIS (ja), answered by ICU4J. */
final class ShiftJisProber extends IcuCharsetProber {
    ShiftJisProber() {
        super("Shift_JIS", "ja");
    }
}
