/*
 * Platform symbols of ro with country RO fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of ro_RO (see LocaleElements). */
public class LocaleElements_ro_RO extends LocaleElements {

    public LocaleElements_ro_RO() {
        super(new Locale("ro", "RO"));
    }
}
