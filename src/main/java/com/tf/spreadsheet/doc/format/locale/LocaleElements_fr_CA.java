/*
 * Platform symbols of fr with country CA fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of fr_CA (see LocaleElements). */
public class LocaleElements_fr_CA extends LocaleElements {

    public LocaleElements_fr_CA() {
        super(new Locale("fr", "CA"));
    }
}
