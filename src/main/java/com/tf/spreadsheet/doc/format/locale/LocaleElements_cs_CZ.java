/*
 * Platform symbols of cs with country CZ fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of cs_CZ (see LocaleElements). */
public class LocaleElements_cs_CZ extends LocaleElements {

    public LocaleElements_cs_CZ() {
        super(new Locale("cs", "CZ"));
    }
}
