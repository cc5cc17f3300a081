/*
 * Platform symbols of en with country SG fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of en_SG (see LocaleElements). */
public class LocaleElements_en_SG extends LocaleElements {

    public LocaleElements_en_SG() {
        super(new Locale("en", "SG"));
    }
}
