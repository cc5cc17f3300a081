/*
 * Platform symbols of pt with country BR fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of pt_BR (see LocaleElements). */
public class LocaleElements_pt_BR extends LocaleElements {

    public LocaleElements_pt_BR() {
        super(new Locale("pt", "BR"));
    }
}
