/*
 * Platform it symbols fill elements; lacking a country, its currency entries come from the
 * defaults.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of it (see LocaleElements). */
public class LocaleElements_it extends LocaleElements {

    public LocaleElements_it() {
        super(new Locale("it", ""));
    }
}
