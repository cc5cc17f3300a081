/*
 * Platform symbols of fr with country CH fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of fr_CH (see LocaleElements). */
public class LocaleElements_fr_CH extends LocaleElements {

    public LocaleElements_fr_CH() {
        super(new Locale("fr", "CH"));
    }
}
