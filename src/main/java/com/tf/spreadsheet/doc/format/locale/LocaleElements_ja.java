/*
 * Platform ja symbols fill elements; lacking a country, its currency entries come from the
 * defaults.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of ja (see LocaleElements). */
public class LocaleElements_ja extends LocaleElements {

    public LocaleElements_ja() {
        super(new Locale("ja", ""));
    }
}
