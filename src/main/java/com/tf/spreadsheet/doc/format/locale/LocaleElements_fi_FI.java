/*
 * Platform symbols of fi with country FI fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of fi_FI (see LocaleElements). */
public class LocaleElements_fi_FI extends LocaleElements {

    public LocaleElements_fi_FI() {
        super(new Locale("fi", "FI"));
    }
}
