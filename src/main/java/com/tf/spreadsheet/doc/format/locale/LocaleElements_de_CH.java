/*
 * Platform symbols of de with country CH fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of de_CH (see LocaleElements). */
public class LocaleElements_de_CH extends LocaleElements {

    public LocaleElements_de_CH() {
        super(new Locale("de", "CH"));
    }
}
