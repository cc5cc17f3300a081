/*
 * Platform iw symbols fill elements; lacking a country, its currency entries come from the
 * defaults.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of iw (see LocaleElements). */
public class LocaleElements_iw extends LocaleElements {

    public LocaleElements_iw() {
        super(new Locale("iw", ""));
    }
}
