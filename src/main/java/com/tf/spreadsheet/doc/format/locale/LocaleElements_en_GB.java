/*
 * Platform symbols of en with country GB fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of en_GB (see LocaleElements). */
public class LocaleElements_en_GB extends LocaleElements {

    public LocaleElements_en_GB() {
        super(new Locale("en", "GB"));
    }
}
