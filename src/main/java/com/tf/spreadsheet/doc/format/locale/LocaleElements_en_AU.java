/*
 * Platform symbols of en with country AU fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of en_AU (see LocaleElements). */
public class LocaleElements_en_AU extends LocaleElements {

    public LocaleElements_en_AU() {
        super(new Locale("en", "AU"));
    }
}
