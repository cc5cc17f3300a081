/*
 * Platform ar symbols fill elements; lacking a country, its currency entries come from the
 * defaults.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of ar (see LocaleElements). */
public class LocaleElements_ar extends LocaleElements {

    public LocaleElements_ar() {
        super(new Locale("ar", ""));
    }
}
