/*
 * Ties the shared ICU-backed prober to windows-1251 and the language ru.
 */
package com.tf.common.i18n;

/** Recognizer of windows-1251 (ru), answered by ICU4J. */
final class Windows1251RussianProber extends IcuCharsetProber {
    Windows1251RussianProber() {
        super("windows-1251", "ru");
    }
}
