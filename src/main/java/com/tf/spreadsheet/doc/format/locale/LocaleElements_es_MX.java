/*
 * Platform symbols of es with country MX fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of es_MX (see LocaleElements). */
public class LocaleElements_es_MX extends LocaleElements {

    public LocaleElements_es_MX() {
        super(new Locale("es", "MX"));
    }
}
