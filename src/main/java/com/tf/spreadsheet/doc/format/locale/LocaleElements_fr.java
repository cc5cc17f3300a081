/*
 * Platform fr symbols fill elements; lacking a country, its currency entries come from the
 * defaults.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of fr (see LocaleElements). */
public class LocaleElements_fr extends LocaleElements {

    public LocaleElements_fr() {
        super(new Locale("fr", ""));
    }
}
