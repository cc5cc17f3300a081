/*
 * Platform symbols of pt with country PT fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of pt_PT (see LocaleElements). */
public class LocaleElements_pt_PT extends LocaleElements {

    public LocaleElements_pt_PT() {
        super(new Locale("pt", "PT"));
    }
}
