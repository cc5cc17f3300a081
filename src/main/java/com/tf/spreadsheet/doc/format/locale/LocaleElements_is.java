/*
 * Platform is symbols fill elements; lacking a country, its currency entries come from the
 * defaults.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of is (see LocaleElements). */
public class LocaleElements_is extends LocaleElements {

    public LocaleElements_is() {
        super(new Locale("is", ""));
    }
}
