/*
 * Platform symbols of fr with country BE fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of fr_BE (see LocaleElements). */
public class LocaleElements_fr_BE extends LocaleElements {

    public LocaleElements_fr_BE() {
        super(new Locale("fr", "BE"));
    }
}
