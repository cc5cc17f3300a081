/*
 * Fixes LocaleElements to language tr with an empty country, so no region is set.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of tr (see LocaleElements). */
public class LocaleElements_tr extends LocaleElements {

    public LocaleElements_tr() {
        super(new Locale("tr", ""));
    }
}
