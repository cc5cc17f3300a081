/*
 * Platform pl symbols fill elements; lacking a country, its currency entries come from the
 * defaults.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of pl (see LocaleElements). */
public class LocaleElements_pl extends LocaleElements {

    public LocaleElements_pl() {
        super(new Locale("pl", ""));
    }
}
