/*
 * Platform symbols of no with country NO fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of no_NO (see LocaleElements). */
public class LocaleElements_no_NO extends LocaleElements {

    public LocaleElements_no_NO() {
        super(new Locale("no", "NO"));
    }
}
