/*
 * Platform symbols of it with country CH fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of it_CH (see LocaleElements). */
public class LocaleElements_it_CH extends LocaleElements {

    public LocaleElements_it_CH() {
        super(new Locale("it", "CH"));
    }
}
