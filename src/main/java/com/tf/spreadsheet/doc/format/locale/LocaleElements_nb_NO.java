/*
 * Platform symbols of nb with country NO fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of nb_NO (see LocaleElements). */
public class LocaleElements_nb_NO extends LocaleElements {

    public LocaleElements_nb_NO() {
        super(new Locale("nb", "NO"));
    }
}
