/*
 * Platform de symbols fill elements; lacking a country, its currency entries come from the
 * defaults.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of de (see LocaleElements). */
public class LocaleElements_de extends LocaleElements {

    public LocaleElements_de() {
        super(new Locale("de", ""));
    }
}
