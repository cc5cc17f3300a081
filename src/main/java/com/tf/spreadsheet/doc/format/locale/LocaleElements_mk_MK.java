/*
 * Platform symbols of mk with country MK fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of mk_MK (see LocaleElements). */
public class LocaleElements_mk_MK extends LocaleElements {

    public LocaleElements_mk_MK() {
        super(new Locale("mk", "MK"));
    }
}
