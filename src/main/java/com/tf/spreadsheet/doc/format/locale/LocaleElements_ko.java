/*
 * Platform ko symbols fill elements; lacking a country, its currency entries come from the
 * defaults.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of ko (see LocaleElements). */
public class LocaleElements_ko extends LocaleElements {

    public LocaleElements_ko() {
        super(new Locale("ko", ""));
    }
}
