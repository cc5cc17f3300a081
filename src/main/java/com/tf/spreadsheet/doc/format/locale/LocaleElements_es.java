/*
 * Platform es symbols fill elements; lacking a country, its currency entries come from the
 * defaults.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of es (see LocaleElements). */
public class LocaleElements_es extends LocaleElements {

    public LocaleElements_es() {
        super(new Locale("es", ""));
    }
}
