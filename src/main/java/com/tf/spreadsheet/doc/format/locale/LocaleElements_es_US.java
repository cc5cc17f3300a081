/*
 * Platform symbols of es with country US fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of es_US (see LocaleElements). */
public class LocaleElements_es_US extends LocaleElements {

    public LocaleElements_es_US() {
        super(new Locale("es", "US"));
    }
}
